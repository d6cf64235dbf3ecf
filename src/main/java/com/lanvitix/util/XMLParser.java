package com.lanvitix.util;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds one XML document as text and answers simple lookups on it.
 */
public class XMLParser {
	protected String data;

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it. A read error returns what was read so far.
	 */
	public String convertStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * Value of the first attribute with this name, in document order; null when there is none or
	 * no document was set.
	 */
	public String getAttributeValue(String attrName) {
		if (data == null) return null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(data));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if (parser.getAttributeName(i).equals(attrName)) return parser.getAttributeValue(i);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
