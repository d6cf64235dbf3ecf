/*
 * Walks an OPF package document once with Android's XmlPullParser and collects the package
 * version, the manifest items, the spine idrefs in document order, and book metadata such as
 * title, author and rendition settings. The stream is passed to the constructor, parse consumes
 * it, and the getters return the results afterwards. Each list is created when its manifest or
 * spine tag opens, so the items depend on that order. Any exception is printed and stops parsing,
 * leaving whatever was gathered so far.
 */
package com.lanvitix.viewer.epub.parser;

import android.util.Xml;

import com.lanvitix.viewer.epub.info.BookMetaData;
import com.lanvitix.viewer.epub.info.OPFItemInfo;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class OPFParser {
	private InputStream is;
	private BookMetaData ebookInfo;
	private ArrayList<OPFItemInfo> opfItemList;
	private ArrayList<String> itemRefList;
	private float version;
	
	public OPFParser(InputStream is) {
		
		this.is = is;
		
		
	}
	
	public void parse()
	{
		XmlPullParser myparser = Xml.newPullParser();
		try {
			// A null encoding lets the parser detect the encoding from the XML declaration or the
			// byte order mark.
			myparser.setInput(is, null);
			
			int event = myparser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				 
				String name =null;
				switch (event){
				
				
				
				case XmlPullParser.START_DOCUMENT:
					// getEventType starts at START_DOCUMENT, so ebookInfo exists before any tag
					// handler uses it.
					ebookInfo = new BookMetaData();
					break;
				case XmlPullParser.START_TAG:
					name=myparser.getName();
					
					if(name.equalsIgnoreCase("package"))
					{
						// A version such as 3.0 becomes 3.0f. Text that is not a number throws and
						// ends the parse, and with no such attribute version stays 0.
						for(int i=0 ;i<myparser.getAttributeCount();i++)
						{
							if(myparser.getAttributeName(i).equalsIgnoreCase("version"))
								version =Float.parseFloat(myparser.getAttributeValue(i));
						}
					}
					
					if(name.equalsIgnoreCase("manifest")){
						opfItemList = new ArrayList<OPFItemInfo>();
					}else if(name.equalsIgnoreCase("item")){ 
						
						// Only id, href, media-type and properties are kept. The list must already
						// have been created by an earlier manifest tag.
						OPFItemInfo info = new OPFItemInfo();
						
						for(int i=0 ;i<myparser.getAttributeCount();i++)
						{
							
							if(myparser.getAttributeName(i).equalsIgnoreCase("id")){
								info.setId(myparser.getAttributeValue(i));
							}else if(myparser.getAttributeName(i).equalsIgnoreCase("href")){
								info.setHref(myparser.getAttributeValue(i));
							}else if(myparser.getAttributeName(i).equalsIgnoreCase("media-type")){
								info.setMediaType(myparser.getAttributeValue(i));
							}else if(myparser.getAttributeName(i).equalsIgnoreCase("properties")){
								info.setProperties(myparser.getAttributeValue(i));
							}
									
						}
						opfItemList.add(info);
					}else if(name.equalsIgnoreCase("spine")){ 
						itemRefList = new ArrayList<String>();
						
					}else if(name.equalsIgnoreCase("itemref")){ 
						// Only idref is kept, appended in document order.
						for(int i=0 ;i<myparser.getAttributeCount();i++)
						{
							
							if(myparser.getAttributeName(i).equalsIgnoreCase("idref")){
								itemRefList.add(myparser.getAttributeValue(i));
							}
						 }
					}else if(name.equalsIgnoreCase("title") ){
						// nextText reads the element's text and leaves the parser on its end tag.
						// A repeated element overwrites the earlier value, so with two creators
						// the last one wins.
						ebookInfo.setBookName(myparser.nextText());
							
					}else if(name.equalsIgnoreCase("creator") ){
						ebookInfo.setAuthor(myparser.nextText());
							
					}else if(name.equalsIgnoreCase("publisher") ){
						ebookInfo.setPublisher(myparser.nextText());
							
					}else if(name.equalsIgnoreCase("date") ){
						ebookInfo.setPubDate(myparser.nextText());
							
					}else if(name.equalsIgnoreCase("language") ){
						ebookInfo.setLanguage(myparser.nextText());
					
					}else if(name.equalsIgnoreCase("meta")){
						if (myparser.getAttributeCount() >0){
							
							
							// Only a meta with a property attribute is read. Its text is consumed
							// even when the property is not one of the three handled.
							String attrProp=myparser.getAttributeValue(null, "property");
							if(attrProp!=null)
							{
								String tagVal=myparser.nextText();
								
								if(attrProp.equalsIgnoreCase("rendition:layout")){
									ebookInfo.setRenditionLayout(tagVal);
								}
								else if(attrProp.equalsIgnoreCase("rendition:orientation")){
									ebookInfo.setRenditionOrientation(tagVal);
								}
								else if(attrProp.equalsIgnoreCase("rendition:spread")){
									ebookInfo.setRenditionSpread(tagVal);
								}
							}
						}
					}else if(name.equalsIgnoreCase("reference")){ 
						// take the href of a reference whose type is "cover" or missing, in any
						// attribute order
						String refType = myparser.getAttributeValue(null, "type");
						// When several references qualify, the href read last is kept.
						if(refType == null || refType.equalsIgnoreCase("cover")){
							for(int i=0 ;i<myparser.getAttributeCount();i++)
							{
								if(myparser.getAttributeName(i).equalsIgnoreCase("href")){
									
									String bookCoverPath = myparser.getAttributeValue(i);
									
									ebookInfo.setBookTypeCoverPath(bookCoverPath);
								}
							 }
						}
					}
					
					
					break;
				case XmlPullParser.END_TAG:
					name=myparser.getName();
					
					
					break;
				
				
				}
				
				 event =myparser.next();	
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			}
		
	}

	public ArrayList<OPFItemInfo> getOpfItemList() {
		
		return opfItemList;
	}

	public void setOpfItemList(ArrayList<OPFItemInfo> opfItemListNew) {
		this.opfItemList = opfItemListNew;
	}

	public ArrayList<String> getItemRefList() {
		return itemRefList;
	}

	public void setItemRefList(ArrayList<String> itemRefListNew) {
		this.itemRefList = itemRefListNew;
	}
	
	public BookMetaData getEbookInfo() {
		return ebookInfo;
	}

	public void setEbookInfo(BookMetaData ebookInfo) {
		this.ebookInfo = ebookInfo;
	}



	/**
	 * Stays 0 until parse has read a version attribute.
	 */
	public float getVersion() {
		return version;
	}



}
