package jp.go.mivonex.pmidextractor;

import java.util.Vector;

/**
 * XML解析用
 */
public class XmlParser
{
	private String sDocument = null;
	private int iIndex = 0;



	/**
	 * コンストラクタ
	 */
	public XmlParser()
	{
	}


	/**
	 * ノード内容取得
	 * @param sXml		- XML文字列
	 * @param sNodeName	- 取得したい内容タグ名
	 * @return			- タグ内容。なければnull
	 */
	public static String getNode(String sXml, String sNodeName)
	{
		// The first start tag, plain or attributed, is taken; the content ends at the first
		// matching end tag, so nested elements of the same name are cut short.
		int iStart = 0, iEnd = 0, iTmp = 0;
		String sStartTag = "<" + sNodeName + ">";
		String sStartTag2 ="<" + sNodeName + " ";
		String sEndTag = "</" + sNodeName + ">";

		//先頭にあるタグを取得
		iStart = sXml.indexOf(sStartTag);
		iTmp = sXml.indexOf(sStartTag2);
		if (iStart == -1 || (iTmp != -1 && iTmp < iStart))
		{
			//属性付きタグかも
			iStart = iTmp;
			if (iStart == -1) return null;

			//タグ終端を取得
			iStart = sXml.indexOf(">", iStart);
			if (iStart == -1) return null;

			iStart++;
		}
		else
		{
			// Skips the "<", the name and the ">".
			iStart += sNodeName.length() + 2;
		}

		//終端タグを取得
		iEnd = sXml.indexOf(sEndTag, iStart);

		if (iEnd == -1) return null;

		//タグ内容を返す
		return sXml.substring(iStart, iEnd);
	}


	/**
	 * タグ取得、属性取得付き
	 * @param sXml		- XML文字列
	 * @param sNodeName	- 取得したい内容タグ
	 * @param sAttName	- 属性名
	 * @param sAttValue	- 属性値
	 * @return			- タグ内容。なければnull
	 */
	public static String getNodeWithAttribute(String sXml, String sNodeName,
			String sAttName, String sAttValue)
	{
		int iStart = 0, iEnd = 0, iTmp = 0, iCurIndex = 0;
		String sStartTag = "<" + sNodeName + " ";
		// Matches only this exact text with double quotes, e.g. IdType="doi".
		String sAtt = sAttName + "=\"" + sAttValue + "\"";
		String sEndTag = "</" + sNodeName + ">";

		while (true)
		{
			//開始タグを探して、属性が一致しなければそれ以後に進む
			iStart = sXml.indexOf(sStartTag, iCurIndex);
			if (iStart == -1) return null;

			iStart += sStartTag.length();
			iEnd = sXml.indexOf(">", iStart);
			if (iEnd == -1) return null;

			//属性が一致してるかどうか
			iTmp = sXml.indexOf(sAtt, iStart);
			if (iTmp == -1) return null;

			// The attribute counts only if it lies before this start tag's closing ">"; otherwise
			// scanning resumes after that tag.
			if (iTmp <= iEnd)
			{
				//属性一致
				break;
			}

			//不一致なので先に進む
			iCurIndex = iEnd + 1;
		}


		iStart = iEnd + 1;
		iEnd = sXml.indexOf(sEndTag, iStart);

		if (iEnd == -1) return null;

		//タグ内容を返す
		return sXml.substring(iStart, iEnd);
	}


	/**
	 * 同名の要素群のノード内容取得
	 * @param sXml		- XML文字列
	 * @param sNodeName	- 要素ノード名
	 * @return			- タグ内容を列挙したVector。なければnull
	 */
	public static Vector<String> getNodeItems(String sXml, String sNodeName)
	{
		// Returns null rather than an empty Vector when nothing matches; callers test for null.
		Vector<String> vRet = null;
		String sTmp = null;
		int iStart = 0, iEnd = 0, iCurIndex = 0, iTmp = 0;
		String sStartTag = "<" + sNodeName + ">";
		String sStartTag2 ="<" + sNodeName + " ";
		String sEndTag = "</" + sNodeName + ">";

		while (true)
		{
			//先頭にあるタグを取得
			iStart = sXml.indexOf(sStartTag, iCurIndex);
			iTmp = sXml.indexOf(sStartTag2, iCurIndex);
			if (iStart == -1 || (iTmp != -1 && iTmp < iStart))
			{
				//属性付きタグかも
				iStart = iTmp;
				if (iStart == -1) break;

				//タグ終端を取得
				iStart = sXml.indexOf(">", iStart);
				if (iStart == -1) break;

				iStart++;
			}
			else
			{
				iStart += sNodeName.length() + 2;
			}

			//終端タグを取得
			iEnd = sXml.indexOf(sEndTag, iStart);
			if (iEnd == -1) break;

			//タグ内容を取得
			sTmp = sXml.substring(iStart, iEnd);

			if (vRet == null) vRet = new Vector<String>();

			vRet.addElement(sTmp);

			// Resumes after this end tag, so items come back in document order without overlap.
			iCurIndex = iEnd + 1;
		}

		return vRet;
	}




	/**
	 * ドキュメント設定
	 * @param sXml		- XML文字列
	 */
	public void setDocument(String sXml)
	{
		sDocument = sXml;
		iIndex = 0;
	}


	/**
	 * 次の要素を取得
	 * @param sNodeName	- 取得したい内容タグ名
	 * @return			- タグ内容。なければnull
	 */
	public String next(String sNodeName)
	{
		// setDocument must be called first; each call resumes where the last match ended.
		int iStart = 0, iEnd = 0, iTmp = 0;

		iStart = sDocument.indexOf("<" + sNodeName + ">", iIndex);
		iTmp = sDocument.indexOf("<" + sNodeName + " ", iIndex);
		if (iStart == -1 || (iTmp != -1 && iTmp < iStart))
		{
			//属性付きタグかも
			iStart = iTmp;
			if (iStart == -1) return null;

			//タグ終端を取得
			iStart = sDocument.indexOf(">", iStart);
			if (iStart == -1) return null;

			iStart++;
		}
		else
		{
			iStart += sNodeName.length() + 2;
		}

		iEnd = sDocument.indexOf("</" + sNodeName + ">", iStart);
		if (iEnd == -1) return null;

		//次のタグのために、インデックス更新
		iIndex = iEnd + 1;

		//タグ内容を返す
		return sDocument.substring(iStart, iEnd);
	}
}
