/*
 * Reads the size limits and proxy settings from the properties, builds the file, search and list
 * panels and the PMID dialog, and handles every button that registers this frame as its listener.
 * doLayout keeps the frame at least 700 by 400 and sizes the list panel, its buttons, table
 * columns and count labels from the frame size. actionPerformed dispatches on the event source and
 * remembers the last file and save directories between clicks. showMessage gives every panel one
 * dialog style for warnings and errors, and IconListCellRenderer reads the two file icons from
 * here.
 */
package jp.go.mivonex.pmidextractor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * メインウィンドウクラス
 */
public class MainWindow extends JFrame implements ActionListener
{
	/** インスタンス変数 */
	// プロパティ
	public int iFileLimit = 0; // ファイルサイズリミット
	public int iSearchLimit = 0; // PMID検索上限
	public String sProxyAddr = null; // プロキシアドレス
	public int iProxyPort = 0; // プロキシポート
	// フォームコンポーネント
	public FilePanel oFilePanel = null; // ファイルパネル
	public SearchPanel oSearchPanel = null; // 検索パネル
	public ListPanel oListPanel = null; // リストパネル
	public JButton oBtnProp = null; // プロパティボタン
	// ファイルダイアログ用パス
	private String sFilePath = null;
	private String sSavePath = null;
	// アイコン
	public ImageIcon oIcoFolder = null;
	public ImageIcon oIcoFile = null;
	// ダイアログ
	private PmidDialog oDlgPmID = null;
	// ジャーナルリスト
	public Vector<String> vJournals = null;

	/**
	 * コンストラクタ
	 * @param pEnv 環境プロパティ
	 * @param vData ジャーナルリスト
	 */
	public MainWindow(Properties pEnv, Vector<String> vData)
	{
		String sTmp = null;

		// プロパティの取得
		sTmp = pEnv.getProperty("FILE_LIMIT");
		// A missing FILE_LIMIT gives 10, while a non-numeric one such as "abc" gives 100.
		if(sTmp == null) {
			iFileLimit = 10;
		} else {
			try{
				iFileLimit = Integer.parseInt(sTmp);
			} catch(NumberFormatException e) {
				iFileLimit = 100; // エラー時は100を設定
			}
		}

		// SEARCH_LIMIT falls back to 10 both when it is missing and when it is not a number.
		sTmp = pEnv.getProperty("SEARCH_LIMIT");
		if(sTmp == null) {
			iSearchLimit = 10;
		} else {
			try{
				iSearchLimit = Integer.parseInt(sTmp);
			} catch(NumberFormatException e) {
				iSearchLimit = 10; // エラー時は10を設定
			}
		}

		sProxyAddr = pEnv.getProperty("PROXY_ADDRESS");
		// iProxyPort stays 0 when there is no address, or when PROXY_PORT is missing or not a
		// number.
		if(sProxyAddr != null) {
			sTmp = pEnv.getProperty("PROXY_PORT");
			if(sTmp != null) {
				try{
					iProxyPort = Integer.parseInt(sTmp);
				} catch(NumberFormatException e) {
				}
			}
		}

		// Both the open and the save dialogs start in the working directory.
		sFilePath = new File(".").getAbsolutePath(); // 初期値はカレントディレクトリ
		sSavePath = sFilePath;

		// ジャーナルリストの保存
		vJournals = vData;

		URL oUrl = null;

		ImageIcon oPropIcon = null;

		// The icons are loaded further down, so oIcoFolder and oIcoFile are still null while these
		// panel constructors run.
		oFilePanel = new FilePanel(this);
		oSearchPanel = new SearchPanel(this);
		oListPanel = new ListPanel(this);
		oDlgPmID = new PmidDialog(this);

		setLayout(null);
		oFilePanel.setBounds(0, 0, 324, 192);
		oSearchPanel.setBounds(328, 0, 320, 72);
		// The list panel starts with zero size, and doLayout sizes it once the frame has a size.
		oListPanel.setBounds(0, 200, 0, 0);

		add(oFilePanel);
		add(oSearchPanel);
		add(oListPanel);

		// アイコン
		oUrl = getClass().getClassLoader().getResource("ico_folder.gif");
		oIcoFolder = new ImageIcon(oUrl);
		oUrl = getClass().getClassLoader().getResource("ico_file.gif");
		oIcoFile = new ImageIcon(oUrl);

		oUrl = getClass().getClassLoader().getResource("ico_prop.gif");
		oPropIcon = new ImageIcon(oUrl);
		oBtnProp = new JButton(oPropIcon);
		oBtnProp.setBounds(652, 8, 22, 22);
		oBtnProp.addActionListener(this);
		oBtnProp.setToolTipText("Setting properties of this application.");
		add(oBtnProp);

		// ダイアログ
		oDlgPmID.setBounds(0, 0, 160, 320);
		oDlgPmID.setResizable(false);
	}

	/**
	 * コンポーネントのレイアウト(オーバーライド)
	 */
	public void doLayout()
	{
		super.doLayout();

		Dimension oDim = getSize();
		// Below the minimum the frame is only resized and the method returns, so the sizing below
		// runs only on a pass where the frame is at least 700 by 400.
		if(oDim.width < 700 && oDim.height < 400) {
			setSize(700, 400);
			return;
		} else if(oDim.width < 700) {
			setSize(700, oDim.height);
			return;
		} else if(oDim.height < 400) {
			setSize(oDim.width, 400);
			return;
		}

		Dimension oNorthDim = oFilePanel.getSize();

		Insets oInsets = getInsets();
		int iWidth = oDim.width - oInsets.left - oInsets.right;
		// The list panel fills the height left below the file panel and an 8 pixel gap.
		int iHeight = oDim.height - (oNorthDim.height + 8) - oInsets.top - oInsets.bottom;

		oListPanel.setSize(new Dimension(iWidth, iHeight));
		iWidth -= 16;
		// These margins leave 16 pixels for the panel's sides, and 70 for the button row and the
		// count labels below the pane.
		iHeight -= 70;
		oListPanel.oListPane.setSize(new Dimension(iWidth, iHeight));

		oListPanel.oBtnSelAll.setBounds(8, 16, 88, 22);
		oListPanel.oBtnClear.setBounds(100, 16, 64, 22);
		oListPanel.oBtnPMID.setBounds((iWidth - 100) / 2, 16, 100, 22);
		oListPanel.oBtnSave.setBounds(iWidth - 156, 16, 156, 22);

		DefaultTableColumnModel oModel = null;
		TableColumn oColumn = null;
		int iTmp = 0;

		// Three columns are fixed at 20, 64 and 80 pixels, and the rest is split in fourteenths
		// (File 2, Title 4, Author 3, Journal 3, DOI 2). With a pane width of 768, iWidth becomes
		// 586 and iTmp 41, so Title gets 164.
		iWidth -= 182;
		iTmp = iWidth / 14;

		oModel = (DefaultTableColumnModel)oListPanel.oTblList.getColumnModel();
		oColumn = oModel.getColumn(0);
		oColumn.setPreferredWidth(20);
		oColumn = oModel.getColumn(1);
		oColumn.setPreferredWidth(iTmp * 2);
		oColumn = oModel.getColumn(2);
		oColumn.setPreferredWidth(64);
		oColumn = oModel.getColumn(3);
		oColumn.setPreferredWidth(iTmp * 4);
		oColumn = oModel.getColumn(4);
		oColumn.setPreferredWidth(iTmp * 3);
		oColumn = oModel.getColumn(5);
		oColumn.setPreferredWidth(iTmp * 3);
		oColumn = oModel.getColumn(6);
		oColumn.setPreferredWidth(80);
		oColumn = oModel.getColumn(7);
		oColumn.setPreferredWidth(iTmp * 2);

		// From the right edge, the labels read valid count, slash, total count, then the "PMIDs
		// Found" text, just below the pane.
		oListPanel.oLblValidRows.setBounds(oDim.width - 188, 44 + iHeight, 32, 18);
		oListPanel.oLblRows.setBounds(oDim.width - 144, 44 + iHeight, 32, 18);
		oListPanel.oLblRowsText.setBounds(oDim.width - 108, 44 + iHeight, 80, 18);
		oListPanel.oLblSlash.setBounds(oDim.width - 152, 44 + iHeight, 8, 18);

		return;
	}


	/**
	 * アクションハンドラ
	 * @param ae アクションイベント
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String sRet = null;

		if(ae.getSource() == oFilePanel.oBtnFile) {
			sRet = oFilePanel.selectFile(sFilePath);
			// A null result keeps the previous directory.
			if(sRet != null) {
				sFilePath = sRet;
			}
		} else if(ae.getSource() == oFilePanel.oBtnExec) {
			// The table is emptied before a file run or a keyword search, so new rows never mix
			// with earlier results.
			oListPanel.clearList();
			oFilePanel.processFile();
		} else if(ae.getSource() == oSearchPanel.oBtnSearch) {
			oListPanel.clearList();
			oSearchPanel.searchKeyword();
		} else if(ae.getSource() == oListPanel.oBtnSelAll) {
			oListPanel.checkOrClear(true);
		} else if(ae.getSource() == oListPanel.oBtnClear) {
			oListPanel.checkOrClear(false);
		} else if(ae.getSource() == oListPanel.oBtnPMID) {
			oDlgPmID.showDialog();
		} else if(ae.getSource() == oListPanel.oBtnSave) {
			sRet = oListPanel.saveFile(sSavePath);
			if(sRet != null) {
				sSavePath = sRet;
			}
		} else if(ae.getSource() == oBtnProp) {
			// A fresh properties dialog is built on each click, while the PMID dialog is built
			// once in the constructor and reused.
			PropDialog oDlgProp = new PropDialog(this);
			oDlgProp.setBounds(0, 0, 328, 232);
			oDlgProp.setResizable(false);
			oDlgProp.showDialog();
		}

		return;
	}

	/**
	 * ユーザ通知のためのダイアログ表示
	 * @param iType メッセージタイプ
	 * @param sMessage メッセージ
	 */
	public void showMessage(int iType, String sMessage)
	{
		String sTitle = null;

		// WARNING_MESSAGE is titled "Input error" and ERROR_MESSAGE "Error"; any other type shows
		// as "Information".
		if(iType == JOptionPane.WARNING_MESSAGE) {
			sTitle = "Input error";
		} else if(iType == JOptionPane.ERROR_MESSAGE) {
			sTitle = "Error";
		} else {
			sTitle = "Information";
		}

		JOptionPane.showMessageDialog(this, sMessage, sTitle, iType);
		return;
	}
}
