/*
 * Runs a system-tray notifier that polls a forum feed and a wiki feed and alerts on new forum
 * messages. The constructor puts the icon in the tray, loads the preferences into the url, wiki
 * and sound fields, and starts a Timer that calls update every 30 seconds on a background thread.
 * When the head of the forum feed differs from lastForumEntry, update rebuilds the shared popup
 * menu, shows a Notice and plays the alert sound. Menu items open links through launch. The
 * Preferences and Quit actions come from the menu end or, on Mac OS X, from the application
 * listener.
 */
package lu.rendavik.ixui;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.awt.Desktop;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import lu.rendavik.ixui.lock.JustOneLock;
import lu.rendavik.rss.Feed;
import lu.rendavik.rss.FeedCategory;
import lu.rendavik.rss.FeedEntry;
import lu.rendavik.rss.FeedParser;

/**
 * Entry point for the project
 */
public class Ixui
{
    /**
     * Version string for the application, shown by the About dialog.
     */
    public static final String VERSION = "2.00-11";
    /**
     * The popup attached to the tray icon; buildMenu empties and refills this one instance, so the
     * icon never needs a new menu. It holds no items until the first rebuild.
     */
    PopupMenu pop;
    TrayIcon trayIcon;
    Timer timer;
    /**
     * Monitored feed addresses and alert sound URL, written by loadPreferences and read by update
     * on the timer thread.
     */
    String url;
    String wiki;
    String sound;
    /**
     * Head of the forum feed seen by the previous update, compared against the current head to
     * detect a new message.
     */
    FeedEntry lastForumEntry = null;       
    FeedEntry lastWikiEntry = null;      

    /**
     * Program entry point
     */
    public static void main(String[] args) 
    { 
      // When the lock reports another running instance, only an error dialog is shown and the
      // application does not start.
      JustOneLock lock=new JustOneLock();
      if(lock.isAppActive())
          JOptionPane.showMessageDialog(null,"IXUI a déjà été lancé!","IXUI",JOptionPane.ERROR_MESSAGE);
      else
      {
        // No reference is kept; the tray icon and the Timer's non-daemon thread keep the program
        // running.
        new Ixui();
      }
    }
    
    /**
     * Default constructor
     */
    public Ixui()
    {
      pop= new PopupMenu();
      final Ixui app=this;
      
      try
      {
        // Default 16-pixel icon; Mac OS X gets a 22-pixel black-and-white variant that suits its
        // menu bar.
        String icon = "/lu/rendavik/ixui/images/ixus16.png";
        
        // ensure usage of the right ixus icon
        if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
          icon = "/lu/rendavik/ixui/images/ixus22bw.png";
        
            trayIcon= new TrayIcon(
            new ImageIcon(Ixui.class.getResource(icon)).getImage(),
            "Message IXUS en temps réel",
            pop
            );
            // Scales the image to whatever size the platform tray uses.
            trayIcon.setImageAutoSize(true);        
            // If the tray is unsupported or the icon cannot be added, the exception skips
            // preferences loading and the timer, so no polling ever happens; registerOSX still
            // runs after the catch.
            SystemTray.getSystemTray().add(trayIcon);
            
            // Must precede scheduling, because the first run starts with zero delay and reads url,
            // wiki and sound.
            loadPreferences();
                    
            // Fixed-delay schedule: the first update runs at once, and each later one starts 30000
            // ms after the previous one was due, so a slow fetch delays the following ones.
            timer = new Timer();
            timer.schedule
            (
                 new TimerTask()
                 {
                   public void run()
                   {
                     app.update();
                   }
                 } 
               ,0      // Delay (ms)
               ,30000  // Repeater time (ms)
            );
        }
        catch (Exception ex) 
        {
          ex.printStackTrace();
        }
      
      registerOSX(pop);
    }
    
    public static synchronized void playSound(final URL url)
    {
        // Playback runs on a new thread per call, so the timer thread is not blocked; the
        // synchronized modifier covers only the thread start.
        new Thread
        (
            new Runnable()
            {
              public void run()
              {
                try 
                {
                  // The whole stream is loaded when the clip is opened, which is why the input
                  // stream can be closed before playback starts.
                  final Clip clip = AudioSystem.getClip();
                  AudioInputStream inputStream = AudioSystem.getAudioInputStream
                  (
                          url 
                  );
                  clip.open(inputStream);
                  inputStream.close();
                  // frees the line once the sound has played
                  clip.addLineListener(new LineListener()
                  {
                    public void update(LineEvent event)
                    {
                      // Closing on STOP releases the audio line once the clip finishes.
                      if (event.getType() == LineEvent.Type.STOP)
                        clip.close();
                    }
                  });
                  clip.start(); 
                } 
                catch (Exception e)
                {
                  // a sound that cannot be played is silently ignored
                }
              }
            }
        ).start();
    }    
    
    /**
     * checks for updates
     */
    public void update()
    {
      // read rss feed from forum
      Feed feedForum=new FeedParser().parse(url);
      
      // read rss feed from wiki
      Feed feedWiki=new FeedParser().parse(wiki);
      
      // check messages from the forum
      if(feedForum.getEntries().size() > 0)
      {
        // Only a change in the first forum entry triggers a rebuild and an alert; wiki changes
        // alone never do.
        if(!feedForum.getEntries().get(0).equals(lastForumEntry))
        {
          // build the menu
          buildMenu(feedForum, feedWiki);
          
          try
          {
            // The notice gets the newest entry's text and link; a failure here is printed and does
            // not stop the sound from playing.
            new Notice(
              feedForum.getEntries().get(0).toMenuEntry(),
              feedForum.getEntries().get(0).getLink()
            ); 
          }
          catch(Exception e)
          { 
            e.printStackTrace(); 
          }          
                    
          try
          {
            // The sound preference must parse as a URL; a bare relative or Windows path throws
            // MalformedURLException, which is only printed.
            playSound(new URL(sound));
          }
          catch(Exception e)
          {
            e.printStackTrace();
          } 
        }
        
        // Recorded on every non-empty poll, so the same head never alerts twice in a row.
        lastForumEntry=feedForum.getEntries().get(0);
      }      
    }      
    
    // auxiliary method to add a feed entry to a menu
    private void addEntryToMenu(Menu component, FeedEntry fe)
    {
          MenuItem mi=new MenuItem(fe.toMenuEntryAWT());
            
          // Captured per item, so each menu item opens its own entry's link.
          final String launchURL=fe.getLink();
          mi.addActionListener(new ActionListener() 
          {
            public void actionPerformed (ActionEvent e)
            {
                launch(launchURL);
            }
          });
          component.add(mi);
    }

    /**
     * Builds the whole menu
     */
    private void buildMenu(Feed forumFeed, Feed wikiFeed)
    {
      // Also removes the Preferences, About and Quit items, which appendMenuEnd adds back at the
      // end.
      pop.removeAll();
			  
      // add last forum messages
      for(int i=0; i<forumFeed.getEntries().size(); i++)
      {
        addEntryToMenu(pop,forumFeed.getEntries().get(i));
      }	
            
      pop.addSeparator();
      
      // add categories
      for(int i=0; i<forumFeed.getCategories().size(); i++)
      {
        // Each category becomes a submenu holding the entries whose category equals it, so an
        // entry shows both in the flat list and under its category.
        FeedCategory fc = forumFeed.getCategories().get(i);
        Menu mi=new Menu(fc.getName());
        final String launchURL=fc.getUrl();
        mi.addActionListener(new ActionListener() 
        {
          public void actionPerformed (ActionEvent e)
          {
              launch(launchURL);
          }});
        
        // add messages
        for(int j=0; j<forumFeed.getEntries().size(); j++)
        {
          // The null check comes first, because entries without a category would otherwise fail on
          // equals.
          if(
              (forumFeed.getEntries().get(j).getCategory()!=null) 
              &&
              (forumFeed.getEntries().get(j).getCategory().equals(fc))
            )
          {
            addEntryToMenu(mi,forumFeed.getEntries().get(j));
          }
        }	        
        pop.add(mi);
      }
            
      // A failure while reading the wiki entries is caught here, so the common menu end is still
      // appended.
      try
      {
        pop.addSeparator();
        // add last wiki messages
        for(int i=0; i<Math.min(wikiFeed.getEntries().size(),5); i++)
        {
          addEntryToMenu(pop,wikiFeed.getEntries().get(i));
        }	
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      
      appendMenuEnd();
    }

    /**
     * appends the common menu end
     */
    private void appendMenuEnd()
    {
      final Ixui app=this;
      
      pop.addSeparator();         

      MenuItem mi = new MenuItem("Préférences");
      mi.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
            // Preferences makes itself modal, so setVisible blocks until the dialog closes and
            // loadPreferences then rereads the saved values.
            Preferences prefs=new Preferences();
            prefs.setVisible(true);
            loadPreferences();
        }
      });
      pop.add(mi);

      mi = new MenuItem("À propos");
      mi.addActionListener(new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
            About about = new About();
            about.setVisible(true);
        }
      });
      pop.add(mi);

      mi = new MenuItem("Quit");
      mi.addActionListener(new ActionListener() 
      {
        public void actionPerformed (ActionEvent e)
        {
            // Writes the stored settings back before the JVM is terminated.
            app.savePreferences();
            System.exit(0);
        }
      });
      pop.add(mi);
    }
    
    /**
     * Writes all parameters to Ini
     */
    private void savePreferences()
    {
        try
        {
          // Reloads the stored file and saves it unchanged; no field of this object is written
          // here.
          Ini ini=Ini.getInstance();
          ini.load();
          ini.save();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
    }
    
    /**
     * Reads all parameters from Ini
     */
    private void loadPreferences()
    {
        try
        {
          Ini ini=Ini.getInstance();
          ini.load();
          
          // Each default applies only when its key is missing from the stored file.
          url = ini.getProperty("siteToMonitor","http://entraide.community.example/feed.php");
          wiki= ini.getProperty("wikiToMonitor","http://wiki.community.example/feed.php");
          sound=ini.getProperty("alertSound","http://sounds.example/Sounds/hit-pipe.wav");
          
          if(sound.startsWith(System.getProperty("file.separator")))
              sound="file://"+sound;
          
          // Writes back the address and the normalised sound, so a converted path is stored as its
          // file URL.
          ini.setProperty("siteToMonitor",url);
          ini.setProperty("alertSound",sound);
          
          ini.save();
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
    }   
    
    /**
     * Launches a file in the default browser
     */
    public static void launch(String filename)
    {
        System.out.println("open " + filename);
        URI uri;
        try
        {
          uri = new URI(filename);
        }
        catch (URISyntaxException ex)
        {
          ex.printStackTrace();
          return;
        }
        // Only absolute URIs with a scheme are opened; a relative link is reported and dropped.
        if (!uri.isAbsolute())
        {
          System.err.println("not an absolute URI: " + filename);
          return;
        }
        String target = uri.toASCIIString();
        try
        {
          // Desktop browsing comes first; any failure falls back to the Windows shell, and if
          // starting cmd fails, to the open command.
          Desktop.getDesktop().browse(uri);
        } 
        catch (Exception ex)
        {
          try
          {
            // Arguments are passed as an array, so no extra shell splits the link; only cmd.exe
            // parses it, hence the escaping.
            Runtime.getRuntime().exec(new String[]{"cmd", "/C", "start", escapeForCmd(target)});
          } 
          catch (IOException e)
          {
            try
            {
              Runtime.getRuntime().exec(new String[]{"open", target});
            } 
            catch (IOException ex1)
            {
              ex1.printStackTrace();
            }
          }
        }
    } 

    // prefixes the characters with a special meaning for cmd.exe with its escape character
    private static String escapeForCmd(String s)
    {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray())
        {
          // A caret goes before each cmd.exe metacharacter, e.g. "a&b=1%" becomes "a^&b=1^%".
          if ("^&|<>()%!\"".indexOf(c) >= 0)
            sb.append('^');
          sb.append(c);
        }
        return sb.toString();
    }

    private void registerOSX(PopupMenu pop)
    { 
        final Ixui app=this;
        
        // Everything below applies only on Mac OS X; other systems skip this method.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
        {
          System.setProperty("apple.laf.useScreenMenuBar", "false");
          System.setProperty("apple.awt.graphics.UseQuartz", "true");
          
          Application application = Application.getApplication();
          try
          {
            application.setEnabledPreferencesMenu(true);
            // Maps the Mac application menu onto the same actions as the tray menu: About,
            // Preferences with a reload afterwards, and Quit with a save first.
            application.addApplicationListener(new ApplicationAdapter()
            {
              public void handleAbout(ApplicationEvent e)
              {
                About about=new About();
                about.setVisible(true);
                // Marks the event handled, so the default About panel is not shown as well.
                e.setHandled(true);
              }
              
              public void handleOpenApplication(ApplicationEvent e)
              {
              }

              public void handlePreferences(ApplicationEvent e)
              {
                  Preferences prefs=new Preferences();
                  prefs.setVisible(true);
                  loadPreferences();
              }

              public void handlePrintFile(ApplicationEvent e)
              {
              }

              public void handleOpenFile(ApplicationEvent e)
              {
              }  
              
              public void handleQuit(ApplicationEvent e)
              {
                  app.savePreferences();
                  System.exit(0);
              }             
          });
          } 
          catch(Exception e)
          {
            e.printStackTrace();
          }
        }
    }
}
