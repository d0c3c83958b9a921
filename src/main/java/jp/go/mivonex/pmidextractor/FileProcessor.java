/*
 * Gathers files up to the parent's file limit, then reads each as PDF or plain text to find a
 * DOI-like string and to build a DocParameter from its text. getDOI, called after makeList or add,
 * appends per file a DOI or the "-" marker to vDOI and a DocParameter to vParam, and FilePanel
 * reads the two by matching index. A read failure inside one file is absorbed by recording "-" and
 * a DocParameter built from empty text.
 */
package jp.go.mivonex.pmidextractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.pdfbox.pdfparser.PDFParser;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class FileProcessor{
	private MainWindow oParent = null;
	private Vector<File> vFiles = null;
	private Vector<String> vDOI = null;
	public Vector<DocParameter> vParam = null;
	/**
	 * How many leading lines of PDF text are searched for a DOI.
	 */
	public int iOnePageSize = 300;
	
	public FileProcessor(MainWindow oFrame){
		oParent = oFrame;
		vFiles = new Vector<File>();
		vDOI = new Vector<String>();
		vParam = new Vector<DocParameter> ();
	}
	
	/**
	 * Walks directories depth-first and returns the running file total, or -1 once the limit is
	 * hit; an empty or unreadable directory just returns the current total.
	 */
	public int makeList(File oFile){
		File[] oaFiles = null;
		int iCounter = 0;
		int iRet = 0;
		
		oaFiles  = oFile.listFiles();
		if(oaFiles== null || oaFiles.length == 0) return(vFiles.size() );
		
		for(iCounter = 0; iCounter < oaFiles.length; iCounter++){
			if(oaFiles[iCounter].isDirectory() ){
				iRet = makeList(oaFiles[iCounter]);
			}else{
				iRet = add(oaFiles[iCounter]);
			}
			if(iRet == -1) return(-1);
		}
		
		return(vFiles.size() );
	}
	
	public int add(File oFile){
		// With a limit of 100, the 100th file is stored and the 101st returns -1.
		if(vFiles.size() >= oParent.iFileLimit) return(-1);
		vFiles.addElement(oFile);
		return(vFiles.size() );
	}
	
	public Vector<String> getDOI(){
		int iCnt = vFiles.size();
		int iCounter = 0;
		File oFile = null;
		FileInputStream oStream = null;
		byte[] baPDF = new byte[]{0x25, 0x50, 0x44, 0x46, 0x2d};
		byte[] baBuf = null;
		boolean bPDF = false;
		
		try{
			for(iCounter = 0; iCounter < iCnt; iCounter++){
				oFile = vFiles.elementAt(iCounter);
				
				/* check signature */
				oStream = new FileInputStream(oFile);
				baBuf = new byte[5];
				// Files shorter than five bytes leave zeros in the buffer, fail the signature
				// check and go to the text path.
				oStream.read(baBuf);
				if(Arrays.equals(baBuf, baPDF) ){
					bPDF = true;
				}else{
					bPDF = false;
				}
				oStream.close();
				
				if(bPDF){
					getPdfDOI(oFile);
				}else{
					getTextDOI(oFile);
				}
			}
		}catch(IOException e){
			oParent.showMessage(JOptionPane.ERROR_MESSAGE, "File I/O error.");
			return(null);
		}
		return(vDOI);
	}
	
	private void getPdfDOI(File oFile){
		FileInputStream oStream = null;
		PDDocument oDocument = null;
		PDFParser oParser = null;
		PDFTextStripper oStripper = null;
		String sContents = null;
		String sContentsOfOnePage = null;
		// Since . stops at line ends, the match runs to the last digit on that line, e.g.
		// "10.1234/ab.56." yields "10.1234/ab.56".
		Pattern oPattern = Pattern.compile("10\\.[0-9]{4}/.*[0-9]");
		Matcher oMatcher = null;
		String sDOI = null;
		DocParameter oParam = null;
		
		try{
			oStream = new FileInputStream(oFile);
			oParser = new PDFParser(oStream);
			oParser.parse();
			oDocument = oParser.getPDDocument();
			oStripper = new PDFTextStripper();
			// CRLF separators match the split in getOnePage and DocParameter.
			oStripper.setLineSeparator("\r\n");
			sContents = oStripper.getText(oDocument);
			oDocument.close();
			oStream.close();
			
			/* parse contents */
			sContentsOfOnePage = getOnePage(sContents);
			
			oMatcher = oPattern.matcher(sContentsOfOnePage);
			if(oMatcher.find() ){
				sDOI = oMatcher.group(0);
				vDOI.addElement(sDOI);
			}else{
				vDOI.addElement("-");
			}
			
			// create parameter
			oParam = new DocParameter(oFile.getAbsolutePath(), sContents, this.oParent);
			vParam.addElement(oParam);
			
		}catch(Exception e){
			try{
				if(oDocument != null) oDocument.close();
				if(oStream != null) oStream.close();
				// Records "-" and an empty-text DocParameter so the file still has an entry in
				// both vectors.
				vDOI.addElement("-");
				
				// create parameter
				oParam = new DocParameter(oFile.getAbsolutePath(), "", this.oParent);
				vParam.addElement(oParam);
				
			}catch(Exception e2){
			}
		}
	}
	
	private void getTextDOI(File oFile){
		FileInputStream oStream = null;
		BufferedReader oReader = null;
		String sLine = null;
		// Unlike the PDF pattern this runs to the line end and is then cut at the first <, so
		// "10.1000/xyz</a>" becomes "10.1000/xyz".
		Pattern oPattern = Pattern.compile("10\\.[0-9]{4}/.*");
		Matcher oMatcher = null;
		String sDOI = null;
		int iIndex = 0;
		StringBuffer sbContents = new StringBuffer(256 * 1024);
		DocParameter oParam = null;
		boolean bFound = false;
		
		try{
			// analyze contents
			oStream = new FileInputStream(oFile);
			oReader = new BufferedReader(new InputStreamReader(oStream) );
			while(true){
				sLine = oReader.readLine();
				if(sLine == null) break;
				
				/* read whole content */
				sbContents.append(sLine);
				sbContents.append("\r\n");
				
				oMatcher = oPattern.matcher(sLine);
				if( ! oMatcher.find() ) continue;
				
				sDOI = oMatcher.group(0);
				iIndex = sDOI.indexOf("<");
				if(iIndex != -1) sDOI = sDOI.substring(0, iIndex);
				vDOI.addElement(sDOI);
				bFound = true;
				// Reading stops at the first DOI line, so DocParameter sees the text only up to
				// that line.
				break;
			}
			oReader.close();
			oStream.close();
			
			if( ! bFound ) vDOI.addElement("-");
			
			// create parameter
			oParam = new DocParameter(oFile.getAbsolutePath(), sbContents.toString(), oParent);
			vParam.addElement(oParam);
			
		}catch(Exception e){
			try{
				if(oReader != null) oReader.close();
				if(oStream != null) oStream.close();
				vDOI.addElement("-");
				
				// create parameter
				oParam = new DocParameter(oFile.getAbsolutePath(), "", this.oParent);
				vParam.addElement(oParam);
				
			}catch(Exception e2){
			}
		}
	}
	
	/**
	 * Returns the first iOnePageSize lines, stopping before an exact Acknowledgements or
	 * References line; 500 lines give the first 300, and text without CRLF comes back unchanged.
	 */
	private String getOnePage(String sText){
		String sOnePage = null;
		String[] saLines = null;
		StringBuffer sBuffer = new StringBuffer();
		int iCnt = iOnePageSize;
		
		saLines = sText.split("\r\n");
		if(saLines.length > 1){
			if(iCnt > saLines.length) iCnt = saLines.length;
			for(int iCounter = 0; iCounter < iCnt; iCounter++){
				if(saLines[iCounter].equals("Acknowledgements") || saLines[iCounter].equals("References"))
					break;
				sBuffer.append(saLines[iCounter]);
				sBuffer.append("\r\n");
			}
			sOnePage = sBuffer.toString();
		}else{
			sOnePage = sText;
		}
		
		return(sOnePage);
	}

}
