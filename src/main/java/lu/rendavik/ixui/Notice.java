package lu.rendavik.ixui;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * A small window at the bottom right of the screen that tells of a new message. A click opens the
 * message's link; it closes by itself after 10 seconds.
 */
public class Notice extends JWindow
{
    /**
     * Shows the notice
     */
    public Notice(String text, final String link)
    {
        JLabel label = new JLabel(text);
        label.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.GRAY),
            BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        label.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                Ixui.launch(link);
                dispose();
            }
        });
        getContentPane().add(label);
        setAlwaysOnTop(true);
        pack();

        // bottom right of the screen, above any task bar
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        setLocation(screen.x + screen.width - getWidth(), screen.y + screen.height - getHeight());

        Timer close = new Timer(10000, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        close.setRepeats(false);
        close.start();
        setVisible(true);
    }
}
