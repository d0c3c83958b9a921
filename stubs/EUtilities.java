/*
 * Stand-in for NCBI's E-utilities (esearch.fcgi and efetch.fcgi), which this machine can't reach.
 * It answers from the made-up records in stubs/pubmed.xml. It listens on localhost and is used as
 * the program's HTTP proxy, so it answers by path whatever the host.
 * Run from the project root: java stubs/EUtilities.java [port]   (8089 when no port is given)
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EUtilities
{
	private static Vector<Element> vRecords = new Vector<Element>();

	public static void main(String[] saArgs) throws Exception
	{
		int iPort = 8089;
		NodeList oList = null;
		HttpServer oServer = null;

		if(saArgs.length > 0) {
			iPort = Integer.parseInt(saArgs[0]);
		}
		oList = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new File("stubs/pubmed.xml")).getElementsByTagName("PubmedArticle");
		for(int iCounter = 0; iCounter < oList.getLength(); iCounter++){
			vRecords.addElement((Element)oList.item(iCounter));
		}

		oServer = HttpServer.create(new InetSocketAddress("localhost", iPort), 0);
		oServer.createContext("/", EUtilities::answer);
		oServer.start();
		System.out.println("E-utilities stand-in on localhost:" + iPort);
	}

	/**
	 * esearch: the Ids of the records that match every clause of term; efetch: the record of id
	 */
	private static void answer(HttpExchange oExchange) throws IOException
	{
		String sPath = oExchange.getRequestURI().getPath();
		Map<String, String> mQuery = new HashMap<String, String>();
		StringBuilder sbXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		int iMax = 20;
		int iCount = 0;

		if(oExchange.getRequestURI().getRawQuery() != null) {
			for(String sPair : oExchange.getRequestURI().getRawQuery().split("&")){
				String[] saPair = sPair.split("=", 2);
				mQuery.put(saPair[0], saPair.length > 1 ? URLDecoder.decode(saPair[1], "UTF-8") : "");
			}
		}

		if(sPath.equals("/entrez/eutils/esearch.fcgi")) {
			if(mQuery.containsKey("retmax")) {
				iMax = Integer.parseInt(mQuery.get("retmax"));
			}
			StringBuilder sbIds = new StringBuilder();
			for(Element oRecord : vRecords){
				if(matches(oRecord, mQuery.getOrDefault("term", ""))) {
					if(iCount < iMax) {
						sbIds.append("<Id>").append(text(oRecord, "PMID")).append("</Id>");
					}
					iCount++;
				}
			}
			sbXml.append("<eSearchResult><Count>").append(iCount).append("</Count><IdList>")
				.append(sbIds).append("</IdList></eSearchResult>\n");
		} else if(sPath.equals("/entrez/eutils/efetch.fcgi")) {
			sbXml.append("<PubmedArticleSet>\n");
			for(Element oRecord : vRecords){
				if(text(oRecord, "PMID").equals(mQuery.get("id"))) {
					sbXml.append(toXml(oRecord)).append("\n");
				}
			}
			sbXml.append("</PubmedArticleSet>\n");
		} else {
			oExchange.sendResponseHeaders(404, -1);
			oExchange.close();
			return;
		}

		byte[] baBody = sbXml.toString().getBytes("UTF-8");
		oExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		oExchange.sendResponseHeaders(200, baBody.length);
		OutputStream oStream = oExchange.getResponseBody();
		oStream.write(baBody);
		oStream.close();
	}

	/**
	 * Clauses are joined by " AND ": x[TIAB] a word of title or abstract, x[TA] the journal's
	 * title or abbreviation, x[DP] the year, and an untagged clause every word anywhere.
	 */
	private static boolean matches(Element oRecord, String sTerm)
	{
		Pattern oTagPat = Pattern.compile("(.*)\\[(\\w+)\\]");
		Matcher oMatcher = null;
		String sWord = null;

		for(String sClause : sTerm.split(" AND ")){
			oMatcher = oTagPat.matcher(sClause.trim());
			if( ! oMatcher.matches() ) {
				for(String sAny : sClause.trim().split("\\s+")){
					if( ! holds(oRecord.getTextContent(), sAny) ) return false;
				}
				continue;
			}
			sWord = oMatcher.group(1).trim();
			switch(oMatcher.group(2).toUpperCase()){
			case "TIAB":
				if( ! holds(text(oRecord, "ArticleTitle") + " " + text(oRecord, "Abstract"), sWord) ) return false;
				break;
			case "TA":
				if( ! sWord.equalsIgnoreCase(text(oRecord, "Title"))
					&& ! sWord.equalsIgnoreCase(text(oRecord, "ISOAbbreviation")) ) return false;
				break;
			case "DP":
				if( ! sWord.equals(text(oRecord, "Year")) ) return false;
				break;
			default:
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether sText holds sWord as a whole word, case ignored
	 */
	private static boolean holds(String sText, String sWord)
	{
		return Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(sWord) + "(?![\\p{L}\\p{N}])",
			Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(sText).find();
	}

	private static String text(Element oRecord, String sName)
	{
		NodeList oList = oRecord.getElementsByTagName(sName);
		return oList.getLength() == 0 ? "" : oList.item(0).getTextContent().trim();
	}

	private static String toXml(Element oRecord) throws IOException
	{
		StringWriter oWriter = new StringWriter();
		try{
			Transformer oTransformer = TransformerFactory.newInstance().newTransformer();
			oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			oTransformer.transform(new DOMSource(oRecord), new StreamResult(oWriter));
		} catch(Exception e) {
			throw new IOException(e);
		}
		return oWriter.toString();
	}
}
