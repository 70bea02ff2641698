/*
 * Fetches a URL and returns the response body as one string; it needs the network permission.
 */
package de.calrotro.NeoScript.func;

import de.calrotro.NeoScript.IC.IC;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FuncHTTP extends Func {
	public FuncHTTP() {
		this.type = "HTTP";
	}

	@Override
	public Object[] execute(IC ic, ArrayList<Object> args) {
		if (!validArgCount(1, args.size()))
			return null;
		if (!hasPermission(ic, "NeoScript.Func.network"))
			return null;

		URL url;
		URLConnection urlConn;
		try {
			String sURL = toStr(args.get(0));
			if (!sURL.startsWith("http://") && !sURL.startsWith("https://"))
				sURL = "http://" + sURL;
			url = new URL(sURL);

			urlConn = url.openConnection();
			urlConn.setDoInput(true); // Let the run-time system (RTS) know
										// that we want input.
			urlConn.setUseCaches(false); // No caching, we want the real thing.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			String content = "", line;
			// Lines are joined with "\n" between them, with none at the end.
			while ((line = in.readLine()) != null) {
				if (content.length() > 0)
					content += "\n";
				content += line;
			}
			return new Object[] { content };
		} catch (Exception e) {
			return new Object[1];
		}
	}
}
