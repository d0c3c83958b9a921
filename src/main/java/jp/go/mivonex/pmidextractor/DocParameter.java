/*
 * Pulls a title, author line, first year and journal name out of a document's CRLF-separated text,
 * then uses them to search PubMed for candidate IDs. The constructor does all parsing, reads the
 * parent window's journal list, and leaves any field it cannot find null. getPubMedID turns the
 * non-null fields into an esearch query and returns the Id values of the XML reply.
 */
package jp.go.mivonex.pmidextractor;

import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocParameter{
	/**
	 * Asks esearch for at most 10 matching IDs; query terms are appended after term=.
	 */
	private static final String sIdURL = "http://www.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?db=pubmed&retmax=10&term=";
	
	private MainWindow oParent = null;
	public String sFileName = null;
	private String sTitle = null;
	private String sAuthor = null;
	private String sJournal = null;
	private String sDate = null;
	
	public DocParameter(String sFile, String sDoc, MainWindow oForm){
		String[] saLines = null;
		Pattern oDatePat = Pattern.compile("\\b(19|20)\\d{2}\\b");
		Matcher oMatcher = null;
		int iCounter = 0;
		int iTitle = 0;
		int iCnt = 0;
		String sCurJournal = null;
		
		/* initialize */
		oParent = oForm;
		sFileName = sFile;
		
		/* get lines */
		saLines = sDoc.split("\r\n");
		// Empty or one-line text leaves every field null, so getPubMedID returns an empty list.
		if(saLines.length <= 1) return;
		
		// get title
		Pattern oNoTitlePat = Pattern.compile(
			"^(background|abstract|method|results|conclusion|address)");
		String tmpLine = null;
		int noTitleFlag = 0;
		// Starts at index 1, so the first line is never a title candidate.
		for(iCounter = 1; iCounter < saLines.length; iCounter++){
			
			tmpLine = saLines[iCounter].toLowerCase();
			
			// After a heading line, lines are skipped up to and including the next one without
			// whitespace, such as a blank line.
			if(noTitleFlag == 1){
				if( ! tmpLine.matches(".*\\s.*") ){
					noTitleFlag = 0;
				}
				continue;
			}
			
			// matches() must cover the whole line, so only a line that is exactly one of these
			// words counts as a heading.
			if(tmpLine.matches(oNoTitlePat.pattern())) {
				noTitleFlag = 1;
				continue;
			}
			if(tmpLine.matches("^research\\b.*")) continue;
			// A candidate starts with a capital and contains a space; lines with a DOI, "19", "20"
			// or journal and publisher words are passed over.
			if(saLines[iCounter].matches("^[A-Z][^\\s]* .*")) {
				if(saLines[iCounter].matches(".*10\\.[0-9]{4}/.*")) continue;
				if(saLines[iCounter].indexOf("19") != -1) continue;
				if(saLines[iCounter].indexOf("20") != -1) continue;
				if(saLines[iCounter].indexOf("Vol.") != -1) continue;
				if(saLines[iCounter].indexOf("No.") != -1) continue;
				if(saLines[iCounter].indexOf("Journal") != -1) continue;
				if(saLines[iCounter].indexOf("journal") != -1) continue;
				if(saLines[iCounter].indexOf("Publish") != -1) continue;
				if(saLines[iCounter].indexOf("publish") != -1) continue;
				if(saLines[iCounter].indexOf("www.") != -1) continue;
				
				iTitle = iCounter;
				break;
			}
		}
		
		if(iTitle == 0) return;
		sTitle = saLines[iTitle];
		// Following lines join the title until one looks like an author list: a line with a letter
		// that either has a comma or " and ", or has exactly one space.
		for(iCounter = iTitle + 1; iCounter < saLines.length; iCounter++){
			if(saLines[iCounter].matches("(\\.|\\?)[ ]*$")){
				sTitle += " " + saLines[iCounter];
			}else if(saLines[iCounter].indexOf(" ") == -1){
				sTitle += " " + saLines[iCounter];
			}else if(saLines[iCounter].indexOf(",") != -1 
				|| saLines[iCounter].indexOf(" and ") != -1){
				if(saLines[iCounter].matches(".*([A-Z]|[a-z]).*") ){
					sAuthor = saLines[iCounter];
					break;
				}
				sTitle += " " + saLines[iCounter];
			}else if( ! saLines[iCounter].matches(".* .* .*") ){
				if(saLines[iCounter].matches(".*([A-Z]|[a-z]).*") ){
					sAuthor = saLines[iCounter];
					break;
				}
				sTitle += " " + saLines[iCounter];
			}else{
				sTitle += " " + saLines[iCounter];
			}
		}
		
		/* get publication date */
		oMatcher = oDatePat.matcher(sDoc);
		// Takes the first 19xx or 20xx year anywhere in the text, e.g. "2004".
		if(oMatcher.find() ){
			sDate = oMatcher.group(0);
		}
		
		/* get Journal */
		iCnt = oParent.vJournals.size();
		String sLowerDoc = sDoc.toLowerCase();
		// The journal whose lowercased name plus a space appears earliest wins; a match at index 0
		// or at 100000 or beyond is ignored.
		int position = 100000;
		for(iCounter = 0; iCounter < iCnt; iCounter++){
			sCurJournal = oParent.vJournals.elementAt(iCounter);
			String tmpCurJournal = sCurJournal.toLowerCase() + " ";
			
			int index = sLowerDoc.indexOf(tmpCurJournal);
			
			if(index > 0 && index < position){
				sJournal = sCurJournal;
				position = index;
			}
		}
		
		return;
	}
	
	public Vector<String> getPubMedID(){
		Vector<String> vPubMedID = null;
		HttpResource oHttp = new HttpResource();
		String sXml = null;
		String sUrl = null;
		
		if(sTitle == null){
			vPubMedID = new Vector<String>();
			return(vPubMedID);
		}
		
		if(oParent.sProxyAddr != null && oParent.sProxyAddr.length() > 0 && oParent.iProxyPort != 0){
			oHttp.setProxy(oParent.sProxyAddr, oParent.iProxyPort);
		}
		
		try{
			Pattern oTitlePat = Pattern.compile(
				"^(in|of|on|at|for|off|out|up|to|with|and|or|the|a)$");
			Pattern oTitlePat2 = Pattern.compile("^(using|pair|wise|several)$");
			sUrl = sIdURL;
			
			String[] saTitle = sTitle.split("[ ,.:;\\+\\-\\n\\r]");
			
			String tmpTitle = null;
			int conFlag = 0;
			// Only the first 10 split pieces are looked at, with empty pieces and stop words
			// included in that count.
			for(int iCounter = 0; iCounter < saTitle.length && iCounter < 10; iCounter++){
				tmpTitle = saTitle[iCounter].toLowerCase();
				if(saTitle[iCounter].length() <= 0) continue;
				if(tmpTitle.matches(oTitlePat.pattern()) ) continue;
				if(tmpTitle.matches(oTitlePat2.pattern()) ) continue;
				
				// Each kept word becomes a [TIAB] term joined by +AND+; "Gene expression in mice"
				// gives Gene%5BTIAB%5D+AND+expression%5BTIAB%5D+AND+mice%5BTIAB%5D.
				if(conFlag == 0){
					sUrl += URLEncoder.encode(saTitle[iCounter] + "[TIAB]", "UTF-8");
				}else{
					sUrl += "+AND+" + URLEncoder.encode(saTitle[iCounter] + "[TIAB]", "UTF-8");
				}
				conFlag = 1;
			}
			
			if(sJournal != null){
				sUrl += "+AND+" + URLEncoder.encode(sJournal + "[TA]", "UTF-8");
			}
			
			if(sDate != null){
				sUrl += "+AND+" + URLEncoder.encode(sDate + "[DP]", "UTF-8");
			}
			
			sXml = oHttp.getResource(sUrl);
			
			vPubMedID = XmlParser.getNodeItems(sXml, "Id");
			if(vPubMedID == null) vPubMedID = new Vector<String>();
			
			return(vPubMedID);
			
		}catch(Exception e){
			// Any failure, network or parsing, returns null, which FilePanel reports as a PubMed
			// access error.
			return(null);
		}
		
	}	
	
}
