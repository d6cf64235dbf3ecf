/*
 * Reads a file into the XMLParser base as one string, then returns that base's value for the
 * full-path attribute.
 */
package com.lanvitix.viewer.epub.parser;

import com.lanvitix.util.XMLParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ContainerParser extends XMLParser {
	private String path;
	
	public ContainerParser(String path)
	{	
		this.path =path;

		try {
			setData(convertStreamToString(new FileInputStream(path)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	
	}
	
	public String getRootFileRelativePath()
	{
		return getAttributeValue("full-path");
	}

}
