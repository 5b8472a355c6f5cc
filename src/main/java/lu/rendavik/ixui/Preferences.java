/*
 * Modal dialog that edits two stored settings: the monitored address (siteToMonitor) and the alert
 * sound (alertSound). The constructor builds the components, makes the dialog modal, centres it
 * and fills both fields from Ini. OK writes both fields back and closes the dialog; Browse puts a
 * chosen file's path in the sound field. Because the dialog is modal, setVisible(true) blocks its
 * caller until the dialog is disposed, which is what lets Ixui reload the settings right
 * afterwards.
 */
package lu.rendavik.ixui;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Window w/ different preferences such as sound and URL
 */
public class Preferences extends JDialog
{
    private JButton btnBrowse;
    private JButton btnOK;
    private JTextField edtURL;
    private JTextField edtWAV;
    private JLabel jLabel1;
    private JLabel jLabel2;

    /**
     * Creates new form Preferences
     */
    public Preferences()
    {
        // Components must be built and packed first, so getBounds returns the real size used for
        // centring.
        initComponents();
        setModal(true);
        Dimension dim = getToolkit().getScreenSize();
        Rectangle bounds = getBounds();
        // Centres on the screen: a 1920x1080 screen and a 420x200 dialog give the position (750,
        // 440).
        setLocation((dim.width - bounds.width) / 2, (dim.height - bounds.height) / 2);
        
        try
        {
          Ini ini=Ini.getInstance();
          ini.load();
          
          // Shows the given default when siteToMonitor is missing, and an empty sound field when
          // alertSound is missing.
          edtURL.setText(ini.getProperty("siteToMonitor","http://www.community-fr.example/ixui.html"));
          edtWAV.setText(ini.getProperty("alertSound",""));
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }        
    }

    private void initComponents()
    {

        btnOK = new JButton();
        jLabel1 = new JLabel();
        edtURL = new JTextField();
        jLabel2 = new JLabel();
        edtWAV = new JTextField();
        btnBrowse = new JButton();

        // Closing the window without OK disposes it and saves nothing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnOKActionPerformed(evt);
            }
        });

        jLabel1.setText("URL vers le fichier \"ixui.html\"");


        jLabel2.setText("Fichier son à passer lors d'un nouveau message");

        btnBrowse.setText("Browse");
        btnBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnBrowseActionPerformed(evt);
            }
        });

        // The swing-layout GroupLayout puts both labels and the address field in one left-aligned
        // column, the sound field with Browse in a row and OK on the right; the fields widen from
        // 402 and 305 pixels with the window.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, btnOK)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(edtWAV, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnBrowse))
                    .add(edtURL, GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top-to-bottom order: label, address, gap, label, sound row, an 18-pixel gap, then OK.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(edtURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(edtWAV, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnBrowse))
                .add(18, 18, 18)
                .add(btnOK)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Reloads before setting, so the two keys are applied to the current stored contents; dispose
     * runs only after a successful save, so on failure the dialog stays open.
     */
    private void btnOKActionPerformed(ActionEvent evt)
    {
        try
        {
          Ini ini=Ini.getInstance();
          ini.load();
          ini.setProperty("siteToMonitor", edtURL.getText());
          // An empty sound field is saved as an empty string, which later fails as a URL in
          // Ixui.update and is only printed.
          ini.setProperty("alertSound", edtWAV.getText());
          ini.save();
          dispose();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }        
    }

    private void btnBrowseActionPerformed(ActionEvent evt)
    {
        // create a new file chooser
        JFileChooser fc = new JFileChooser();
        // assign it a file filter to hide all non audio files
        fc.setFileFilter(new KnownAudioFiles());

        // Open a dialog to load a file
        int returnVal = fc.showOpenDialog(this);
        // Cancelling the chooser leaves the sound field unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            // Stores the selected file's path; on Unix this starts with the separator and
            // loadPreferences turns it into a file URL.
            edtWAV.setText(fc.getSelectedFile().toString());
        }
    }

    /**
     * Shows the dialog on its own, created on the AWT event thread.
     */
    public static void main(String args[])
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                new Preferences().setVisible(true);
            }
        });
    }

}
