/*
 * Holds one article's fields taken from PubMed XML and turns them into a table row. parse presets
 * every field to an empty value and then fills it through XmlParser's static substring lookups.
 * toTableData joins the authors and lays the fields out as an eight-column row whose first cell is
 * Boolean true.
 */
package jp.go.mivonex.pmidextractor;

import java.util.Vector;

/**
 * パースしたPubMedのXMLデータを格納
 */
public class PubMedInfo
{
	private String sFileName = null;
	private String sPubMedID = null;
	private String sTitle = null;
	private Vector<String> vAuthors = null;
	private String sJournal = null;
	private String sDate = null;
	private String sDOI = null;



	/**
	 * コンストラクタ
	 */
	public PubMedInfo()
	{
	}


	/**
	 * パース
	 * @param sFile		- ファイル名
	 * @param sID		- ID
	 * @param sXml		- パース対象の文字列
	 * @return			- PubMedInfo
	 */
	public static PubMedInfo parse(String sFile, String sID, String sXml)
	{
		PubMedInfo	oRet = new PubMedInfo();
		String		sAuthorList = null;
		Vector<String>vAuthorList = null;
		String		sForeName = null, sLastName = null, sTmp = null;
		int			iCounter = 0, iCnt = 0;
		String		sYear = null, sMonth = null, sDay = null;
		String		sTmpDoi = null;

		// sDOI starts as the caller's sID and is replaced only if the XML has an ArticleId with
		// IdType="doi". On the two early returns below it keeps sID, which may be null.
		oRet.sDOI = sID;
		oRet.sFileName = sFile;
		oRet.sPubMedID = "";
		oRet.sTitle = "";
		oRet.sJournal = "";
		oRet.sDate = "";
		oRet.vAuthors = new Vector<String>();

		if (sXml == null || sXml.length() == 0)
		{
			//パース失敗
			return oRet;
		}

		// A missing PMID ends parsing with only the file name and sID set, so title, authors,
		// journal and date stay empty.
		oRet.sPubMedID = XmlParser.getNode(sXml, "PMID");
		if (oRet.sPubMedID == null)
		{
			//PubMed IDがない場合はパース失敗とする
			oRet.sPubMedID = "";
			return oRet;
		}

		oRet.sTitle = XmlParser.getNode(sXml, "ArticleTitle");

		sAuthorList = XmlParser.getNode(sXml, "AuthorList");
		if (sAuthorList != null)
		{
			//AuthorList解析
			vAuthorList = XmlParser.getNodeItems(sAuthorList, "Author");
			iCnt = vAuthorList.size();
			for (iCounter = 0; iCounter < iCnt; iCounter++)
			{
				sTmp = vAuthorList.elementAt(iCounter);	//Author単位に分解
				sForeName = XmlParser.getNode(sTmp, "ForeName");
				sLastName = XmlParser.getNode(sTmp, "LastName");

				//著者名の分解データをあらためて結合して1行にする
				//すべて揃っていれば「forename lastname」の形式
				//部分的に揃っていれば、その部分のみ
				if (sForeName != null && sLastName != null)
				{
					sTmp = sForeName + " " + sLastName;
				}
				else if (sForeName != null)
				{
					sTmp = sForeName;
				}
				else if (sLastName != null)
				{
					sTmp = sLastName;
				}
				else
				{
					sTmp = "";
				}

				// An author with neither name still adds an empty string, so the list keeps one
				// entry per Author element.
				oRet.vAuthors.addElement(sTmp);
			}
		}

		sTmp = XmlParser.getNode(sXml, "Journal");
		if (sTmp != null)
		{
			// The journal Title is looked up only inside the Journal element, so Title tags
			// outside it are not picked up.
			oRet.sJournal = XmlParser.getNode(sTmp, "Title");

			sTmp = XmlParser.getNode(sTmp, "PubDate");
			if (sTmp != null)
			{
				sYear = XmlParser.getNode(sTmp, "Year");
				sMonth = XmlParser.getNode(sTmp, "Month");
				sDay = XmlParser.getNode(sTmp, "Day");

				// Only the twelve three-letter English abbreviations are converted. A numeric
				// month such as "03", or any other text, becomes null.
				if (sMonth != null)
				{
					//月をアルファベット表記から1～12形式に変換
					if (sMonth.equals("Jan"))
					{
						sMonth = "1";
					}
					else if (sMonth.equals("Feb"))
					{
						sMonth = "2";
					}
					else if (sMonth.equals("Mar"))
					{
						sMonth = "3";
					}
					else if (sMonth.equals("Apr"))
					{
						sMonth = "4";
					}
					else if (sMonth.equals("May"))
					{
						sMonth = "5";
					}
					else if (sMonth.equals("Jun"))
					{
						sMonth = "6";
					}
					else if (sMonth.equals("Jul"))
					{
						sMonth = "7";
					}
					else if (sMonth.equals("Aug"))
					{
						sMonth = "8";
					}
					else if (sMonth.equals("Sep"))
					{
						sMonth = "9";
					}
					else if (sMonth.equals("Oct"))
					{
						sMonth = "10";
					}
					else if (sMonth.equals("Nov"))
					{
						sMonth = "11";
					}
					else if (sMonth.equals("Dec"))
					{
						sMonth = "12";
					}
					else
					{
						//文字列だが不正な日付
						sMonth = null;
					}
				}

				// For example, Year 2005, Month "Mar" and Day 7 give "2005/3/7". A Day without a
				// usable month is dropped, so Year 2005, Month "03" and Day 7 give just "2005".
				if (sYear != null && sMonth != null && sDay != null)
				{
					//「年/月/日」の形式
					oRet.sDate = sYear + "/" + sMonth + "/" + sDay;
				}
				else if (sYear != null && sMonth != null)
				{
					//「年/月」の形式
					oRet.sDate = sYear + "/" + sMonth;
				}
				else if (sYear != null)
				{
					//「年」のみ
					oRet.sDate = sYear;
				}
				else
				{
					//どれも一致しない場合は日付なし
					oRet.sDate = "";
				}
			}
		}

		// getNode returns null for a missing element, and these lines keep the string fields
		// non-null for the table.
		if (oRet.sTitle == null) oRet.sTitle = "";
		if (oRet.sJournal == null) oRet.sJournal = "";
		if (oRet.sDate == null) oRet.sDate = "";

		//最後にDOIを取り直し
		sTmpDoi = XmlParser.getNodeWithAttribute(sXml,
				"ArticleId", "IdType", "doi");
		if (sTmpDoi != null) oRet.sDOI = sTmpDoi;

		if (oRet.sDOI == null) oRet.sDOI = "";

		//パース成功
		return oRet;
	}


	/**
	 * 表形式配列に変換した結果を返す
	 * @return		- 表形式配列
	 */
	public Object[] toTableData()
	{
		Object[] oaRet = new Object[8];
		String		sAuthors = "";
		int			iCounter = 0;
		// vAuthors is set only by parse, because the bare constructor leaves it null, so this
		// method needs an instance built by parse.
		int			iCnt = vAuthors.size();

		for (iCounter = 0; iCounter < iCnt; iCounter++)
		{
			// Authors are joined with ", " and no trailing separator, so ["A B", "C D"] gives "A
			// B, C D".
			if (iCounter > 0) sAuthors += ", ";
			sAuthors += vAuthors.elementAt(iCounter);
		}

		// Every row starts with its check flag set.
		oaRet[0] = new Boolean(true);
		oaRet[1] = sFileName;
		oaRet[2] = sPubMedID;
		oaRet[3] = sTitle;
		oaRet[4] = sAuthors;
		oaRet[5] = sJournal;
		oaRet[6] = sDate;
		oaRet[7] = sDOI;
		return oaRet;
	}
}
