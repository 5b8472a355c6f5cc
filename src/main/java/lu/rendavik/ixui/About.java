/*
 * Builds the About dialog: one centred label with the program name and Ixui.VERSION, padded and
 * sized to fit, and disposed rather than hidden when closed.
 */
package lu.rendavik.ixui;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Window that shows the program's name and version
 */
public class About extends JDialog
{
    public About()
    {
        setTitle("À propos");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JLabel label = new JLabel("<html><center><b>IXUI</b><br>Version " + Ixui.VERSION + "</center></html>",
            SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
        getContentPane().add(label);
        // Sizes the window around the padded label, so it has to come after the add and before the
        // centring, which uses that size.
        pack();
        // centred on the screen
        setLocationRelativeTo(null);
    }
}
