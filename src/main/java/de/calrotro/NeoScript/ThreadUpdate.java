/*
 * Downloads script source from a URL, meant to run off the main thread, and strips comments from
 * each line. The outcome becomes a message, wrapped in NSThreadResult and passed to
 * scheduleSyncDelayedTask, so the GUI and the IC are changed on the main server thread. Only a
 * successful download replaces the IC's source; every failure only reports a message to the GUI.
 */
package de.calrotro.NeoScript;

import de.calrotro.NeoScript.IC.ICScript;
import de.calrotro.NeoScript.gui.GuiICScript;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Thread for Updating the ICScript Code
 *
 */
public class ThreadUpdate implements Runnable
{
    private GuiICScript guiICScript;
    private ICScript ic;
    private String url;

    public ThreadUpdate(GuiICScript guiICScript, ICScript ic, String url)
    {
	this.guiICScript = guiICScript;
	this.ic = ic;
	this.url = url;
    }

    @Override
    public void run()
    {
	// Everything from the first "//" onward is cut off, so "x = 1 // note" is stored as "x = 1 ".
	ArrayList<String> codeLines = new ArrayList<String>();
	BufferedReader in;
	URL url;
	URLConnection urlConn;
	String line;
	// The codes are 0 for success, 1 for a malformed URL, 2 for other I/O errors and 3 for
	// anything else; MalformedURLException must be caught before IOException because it is a
	// subclass of it.
	int result = 0;

	try
	{
	    if(!this.url.startsWith("http://") && !this.url.startsWith("https://"))
		this.url = "http://" + this.url;
	    
	    url = new URL(this.url);
	    urlConn = url.openConnection();
	    urlConn.setDoInput(true);
	    urlConn.setUseCaches(false);
	    in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

	    // read input from code
	    while ((line = in.readLine()) != null)
	    {
		// remove comments
		if(line.contains("//"))
		    line = line.substring(0, line.indexOf("//"));

		// append line to codeLines
		codeLines.add(line);
	    }
	}
	catch (MalformedURLException mue)
	{
	    result = 1;
	}
	catch(IOException ioe)
	{
	    ioe.printStackTrace();
	    result = 2;
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	    result = 3;
	}

	NSThreadResult thread;

	// update code and gui
	switch(result)
	{
	    case 1:
		thread = new NSThreadResult("The URL is bad formatted", guiICScript);
		break;
	    case 2:
		thread = new NSThreadResult("Nothing to read", guiICScript);
		break;
	    case 3:
		thread = new NSThreadResult("Unknown error", guiICScript);
		break;
	    // Only on success are the IC and the lines handed over, which is what lets NSThreadResult
	    // change the source.
	    default:
		thread = new NSThreadResult("Code updated", guiICScript, ic, codeLines);
	}

	// update gui and stuff
	NeoScript.server.getScheduler().scheduleSyncDelayedTask(NeoScript.instance, thread);
    }
    
    /**
     * Thread class to update gui and stuff in main thread (via scheduler)
     */
    public class NSThreadResult implements Runnable
    {
	private String message;
	private GuiICScript guiICScript;
	private ICScript ic;
	private ArrayList<String> codeLines;

	public NSThreadResult(String message, GuiICScript guiICScript)
	{
	    // Passes null for both the IC and the lines, so run only shows the message.
	    this(message, guiICScript, null, null);
	}

	public NSThreadResult(String message, GuiICScript guiICScript, ICScript ic, ArrayList<String> codeLines)
	{
	    this.message = message;
	    this.guiICScript = guiICScript;
	    this.ic = ic;
	    this.codeLines = codeLines;
	}

	@Override
	public void run()
	{
	    guiICScript.setResult(message);

	    // The IC is null for every failure result, so a failed download leaves the existing source
	    // unchanged.
	    if(ic != null)
		ic.setSource(codeLines.toArray(new String[codeLines.size()]));
	}
    }
}
