/*
 * Builds a table of contents from an NCX file. readNCX finds the first file whose name ends in
 * .ncx under a root path, and read parses it with DOM, turning each navPoint's label text and
 * content src into a TableOfContentInfo. Entries go into the shared tableList, numbered by
 * titleIndex, and read resets both on every call. saveNavPoint adds to the same list and counter,
 * so read must have run first.
 */
package com.lanvitix.viewer.epub.parser;

import com.lanvitix.viewer.epub.info.TableOfContentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NCXParser {
	private String bookId ;
	private ArrayList<TableOfContentInfo> tableList;
	private TableOfContentInfo tableOfContentInfo;
	private Boolean currentElement = false;
	private String currentValue = null;
	private String SUBTITLE_SPACE = "       ";
	
	int titleIndex = 0;
	
	public NCXParser(){
		
		
	}
	/**
	 * Depth-first search: a name ending in .ncx is returned as it is, and a directory has its
	 * children searched in listFiles order with the first hit winning. Anything else gives null,
	 * and since Java does not fix the listFiles order, which of several NCX files is found is not
	 * guaranteed.
	 */
	private File findNCX(String path)
	{
		File focusFile = new File(path);
		
		if(!focusFile.getName().endsWith(".ncx"))
		{
			if(focusFile.isDirectory())
			{
				File[] files = new File(path).listFiles();
				for(File f : files)
				{
					File result = findNCX(f.getPath());
					if(result!=null)
					{
						focusFile = result;
						return focusFile;
					}
				}
			}
				
			return null;
		}
			
		return focusFile;
	}
	
	/**
	 * A null result means no NCX file was found. Exceptions are printed and swallowed, so the
	 * caller may get a partly filled list.
	 */
	public ArrayList<TableOfContentInfo> readNCX(String bookId_,String rootPath)
	{
		bookId = bookId_;
		File ncxFile = findNCX(rootPath);
		if(ncxFile ==null)
			return null;
	
		InputStream ins;
		try {
			ins = new FileInputStream(ncxFile);
			
			read(ins);
			ins.close();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return this.tableList;
	}
	/**
	 * read the ncx file input stream and store the data
	 * @param is input stream 
	 * @return true if the stream was parsed, false on error
	 */
	public boolean  read(InputStream is){
		// Reset on each call so numbering restarts at 0 for every book.
		titleIndex = 0;
		
		tableList =  new ArrayList<TableOfContentInfo>();
		 try {
			 
			    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    try {
			    	// Disabling external entities and external DTD loading stops the parser from
			    	// fetching other resources named in the file. A feature the parser rejects
			    	// keeps its default.
			    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    	dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			    } catch (ParserConfigurationException e) {
			    	// feature not supported by this parser, keep its defaults
			    }
			    DocumentBuilder db = dbf.newDocumentBuilder();
			    Document doc = db.parse(is);
			   
			    // Every navPoint at any depth, in document order, so a nested point is visited
			    // right after its parent.
			    NodeList nodeList = doc.getElementsByTagName("navPoint");
			    int length = nodeList.getLength();
			    // Kept across navPoints, so a point without navLabel text reuses the previous
			    // title.
			    String text="";
			    
			    int pendingSubNavpoint  = 0;
			    String lastestSourcePath = "";
			    
			    for (int i = 0;i<length; i++) {
			    	
			        Node currentNode = nodeList.item(i);
					NodeList nchild= currentNode.getChildNodes();
					
					// A missing playOrder or id makes getNamedItem return null and the dereference
					// throw, which ends the parse with read returning false.
					currentNode.getAttributes().getNamedItem("playOrder").getNodeValue();
					String navId = currentNode.getAttributes().getNamedItem("id").getNodeValue();
					
					int clength = nchild.getLength();
					
					for(int j=0;j<clength;j++){
						
						Node thisNode = nchild.item(j);
						if(thisNode.getNodeName().equalsIgnoreCase("navLabel"))
						{
							int index = 0;
							// Whitespace nodes are named #text, so only a real text element
							// matches here.
							while (thisNode.hasChildNodes()){
								Node cNode = thisNode.getChildNodes().item(index);
								if(cNode.getNodeName().equalsIgnoreCase("text")){
									text = cNode.getFirstChild().getNodeValue();
									break;
								}
								index++;
							}
							
						}else if(thisNode.getNodeName().equalsIgnoreCase("content"))
						{
							
							String source = thisNode.getAttributes().getNamedItem("src").getNodeValue();
							
							tableOfContentInfo = new TableOfContentInfo();
							
							// drop the fragment part of the source path
							if(source.indexOf("#") > -1 ){
								
								// For example, chapter2.xhtml#sec3 becomes chapter2.xhtml.
								source = source.substring(0,source.indexOf("#"));
							}
							tableOfContentInfo.setBookId(bookId);
							tableOfContentInfo.setIndex(titleIndex);
							tableOfContentInfo.setNavId(navId);
							tableOfContentInfo.setSourcePath(source);
							tableOfContentInfo.setTitleName(text);
							
							//for sub nav point
							if(pendingSubNavpoint >0)
							{
								// Each child navPoint counted earlier gives three spaces of indent
								// to one later entry. In document order those later entries are
								// the children's own.
								tableOfContentInfo.setTitleName("   "+text);
								
								if(source.indexOf("#") > -1 ){
									
									source = source.substring(0,source.indexOf("#"));
									tableOfContentInfo.setSourcePath(source);
								}
								pendingSubNavpoint--;
							}
							
							// Adjacent entries for the same file, compared ignoring case, collapse
							// into the first. With a.xhtml#x followed by a.xhtml#y only one entry
							// is added and titleIndex rises once, so indices have no gaps.
							if(!lastestSourcePath.equalsIgnoreCase(tableOfContentInfo.getSourcePath()))
							{
								lastestSourcePath = tableOfContentInfo.getSourcePath();
								tableList.add(tableOfContentInfo);
								titleIndex++;
								 
							}
								
						}else if(thisNode.getNodeName().equalsIgnoreCase("navPoint")){
							
							pendingSubNavpoint++;
						}
						
					}
			    }
			    
			  
			return true;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		 return false;
	}
	
	/**
	 * Adds one entry per content child of a single navPoint, keeping any fragment, with no indent
	 * and no duplicate check. tableList must already have been created by read.
	 */
	public void saveNavPoint(Node currentNode){
		
		String text="";
		NodeList nchild= currentNode.getChildNodes();
		
		currentNode.getAttributes().getNamedItem("playOrder").getNodeValue();
		
		int clength = nchild.getLength();
		
		for(int j=0;j<clength;j++){
			
			Node thisNode = nchild.item(j);
			if(thisNode.getNodeName().equalsIgnoreCase("navLabel"))
			{
				int index = 0;
				while (thisNode.hasChildNodes()){
					Node cNode = thisNode.getChildNodes().item(index);
					if(cNode.getNodeName().equalsIgnoreCase("text")){
						text = cNode.getFirstChild().getNodeValue();
						break;
					}
					index++;
				}
				
			}else if(thisNode.getNodeName().equalsIgnoreCase("content")){
				
				String source = thisNode.getAttributes().getNamedItem("src").getNodeValue();
				
				tableOfContentInfo = new TableOfContentInfo();
				tableOfContentInfo.setBookId(bookId);
				tableOfContentInfo.setTitleName(text);
				tableOfContentInfo.setIndex(titleIndex);
				tableOfContentInfo.setSourcePath(source);
				
				tableList.add(tableOfContentInfo );
				titleIndex++;
				
			}else if(thisNode.getNodeName().equalsIgnoreCase("navPoint")){
			}
			
		}
		
	}
	public ArrayList<TableOfContentInfo> getTableList() {
		return tableList;
	}
	public void setTableList(ArrayList<TableOfContentInfo> tableList) {

	}




}
