/*
 * Runs a keyword search against NCBI's E-utilities in two steps and adds each article found to the
 * parent's list panel. searchKeyword first asks esearch for up to iSearchLimit IDs. It then
 * fetches each ID's record with efetch, parses it through PubMedInfo.parse and appends the row
 * with oParent.oListPanel.addRow. Clicks on the search button go to the MainWindow as listener,
 * and the proxy and limit settings are read from it on each search.
 */
package jp.go.mivonex.pmidextractor;

import java.awt.Cursor;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * キーワード検索パネル
 */
public class SearchPanel extends JPanel
{
	//先頭部分は共通
	private final static String sIdURL = "http://www.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?db=pubmed&retmax=";
	private final static String sPubMedURL = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&retmode=xml&id=";


	private MainWindow oParent = null;

	public JTextField oTxtKeyword = null;
	public JButton oBtnSearch = null;



	/**
	 * コンストラクタ
	 * @param oFrame	- 親ウィンドウ
	 */
	public SearchPanel(MainWindow oFrame)
	{
		oParent = oFrame;

		this.setLayout(null);
		this.setBorder(BorderFactory
				.createTitledBorder("Keyword Search"));

		oTxtKeyword = new JTextField();
		oTxtKeyword.setBounds(8, 16, 304, 22);

		oBtnSearch = new JButton("PubMed Search");
		oBtnSearch.setBounds(8, 42, 128, 22);
		oBtnSearch.addActionListener(oParent);

		this.add(oTxtKeyword);
		this.add(oBtnSearch);
	}


	/**
	 * キーワード検索
	 */
	public void searchKeyword()
	{
		String		sKeyword = oTxtKeyword.getText();
		HttpResource	oHttp = new HttpResource();
		String		sXml = null;
		Vector<String>	vPubMedID = null;
		String		sPubMedID = null;
		int			iCounter = 0, iCnt = 0;
		PubMedInfo	oPubMed = null;

		if (sKeyword.length() == 0)
		{
			oParent.showMessage(JOptionPane.WARNING_MESSAGE, "No word is inputed.");
			return;
		}

		// The proxy is used only when both an address and a nonzero port are set.
		if (oParent.sProxyAddr != null && oParent.sProxyAddr.length() > 0 &&
				oParent.iProxyPort != 0)
		{
			oHttp.setProxy(oParent.sProxyAddr, oParent.iProxyPort);
		}

		// Each return path below puts the default cursor back.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			//ID取得
			sXml = oHttp.getResource(sIdURL + oParent.iSearchLimit +
					"&term=" + URLEncoder.encode(sKeyword, "UTF-8"));
			// The keyword is URL-encoded as UTF-8, so with a limit of 20, "heart failure" becomes
			// retmax=20&term=heart+failure. getNodeItems returns null rather than an empty list
			// when there are no Id elements, hence the null check.
			vPubMedID = XmlParser.getNodeItems(sXml, "Id");

			if (vPubMedID == null)
			{
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				oParent.showMessage(JOptionPane.INFORMATION_MESSAGE,
						"No PubMed ID is found.");
				return;
			}

			//ID単位で情報取得
			iCnt = vPubMedID.size();
			for (iCounter = 0; iCounter < iCnt; iCounter++)
			{
				sPubMedID = vPubMedID.elementAt(iCounter);

				// One request is made per ID, in esearch order. If a later request throws, the
				// rows already added stay and the remaining IDs are skipped.
				sXml = oHttp.getResource(sPubMedURL + sPubMedID);
				// An empty file name and a null sID are passed, so the DOI column can come only
				// from the fetched XML.
				oPubMed = PubMedInfo.parse("", null, sXml);

				if (oPubMed != null)
				{
					oParent.oListPanel.addRow(oPubMed.toTableData());
				}
			}
		}
		catch (Exception e)
		{
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			oParent.showMessage(JOptionPane.ERROR_MESSAGE,
					"PubMed access error.");
			return;
		}

		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
