/*
 * Builds the "Article List" panel and keeps its result table in step with the count labels. The
 * four buttons send their clicks to the MainWindow, which calls clearList, checkOrClear and
 * saveFile here. MainWindow.doLayout later gives the buttons, scroll pane and labels their real
 * bounds. Each table row is an Object array in column order, with a Boolean check flag at index 0
 * and the PMID string at index 2. getData and saveFile read only the checked rows, and addRow
 * refreshes the total and valid counts.
 */
package jp.go.mivonex.pmidextractor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * リストパネルクラス
 */
public class ListPanel extends JPanel
{
	/** インスタンス変数 */
	private MainWindow oParent = null;

	/** フォームコンポーネント */
	public JButton oBtnPMID = null;
	public JButton oBtnSave = null;
	public JButton oBtnSelAll = null;
	public JButton oBtnClear = null;
	public JScrollPane oListPane = null;
	public JTable oTblList = null;
	public JLabel oLblValidRows = null;
	public JLabel oLblRows = null;
	public JLabel oLblRowsText = null;
	public JLabel oLblSlash = null;

	/**
	 * リストパネルのコンストラクタ
	 * @param oFrame メインウィンドウオブジェクト
	 */
	public ListPanel(MainWindow oFrame)
	{
		oParent = oFrame;

		setLayout(null);
		setBorder(BorderFactory.createTitledBorder("Article List"));

		oBtnPMID = new JButton("View PMID");
		oBtnPMID.setBounds(0, 0, 100, 22);
		oBtnPMID.addActionListener(oParent);

		oBtnSave = new JButton("Save List");
		oBtnSave.setBounds(0, 0, 156, 22);
		oBtnSave.addActionListener(oParent);

		oBtnSelAll = new JButton("Select All");
		oBtnSelAll.setBounds(0, 0, 88, 22);
		oBtnSelAll.addActionListener(oParent);

		oBtnClear = new JButton("Clear");
		oBtnClear.setBounds(0, 0, 64, 22);
		oBtnClear.addActionListener(oParent);

		add(oBtnPMID);
		add(oBtnSave);
		add(oBtnSelAll);
		add(oBtnClear);

		// 論文リストテーブルの生成
		String saColumnNames[] = {"", "File", "PMID", "Title", "Author", "Journal", "Date", "DOI"};
		// Row arrays follow this column order: 0 check flag, 1 File, 2 PMID, 3 Title, 4 Author, 5
		// Journal, 6 Date, 7 DOI. addRow, getData and saveFile read cells by these indexes.
		CheckTableModel oModel = new CheckTableModel(saColumnNames, 0);
		oModel.setEditable(0, true);

		oTblList = new JTable(oModel);
		// Columns keep their own widths instead of being squeezed to fit the viewport, so a wide
		// table scrolls horizontally.
		oTblList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		oTblList.getColumnModel().getColumn(0).setCellRenderer(new CheckCellRenderer());

		oListPane = new JScrollPane(oTblList);
		// The pane starts with zero size; MainWindow.doLayout sets it from the frame size.
		oListPane.setBounds(8, 42, 0, 0);
		add(oListPane);

		EtchedBorder oBorder = new EtchedBorder(EtchedBorder.LOWERED);

		oLblValidRows = new JLabel();
		oLblValidRows.setBounds(0, 0, 32, 18);
		oLblValidRows.setBorder(oBorder);
		oLblValidRows.setHorizontalAlignment(SwingConstants.RIGHT);
		add(oLblValidRows);

		oLblRows = new JLabel();
		oLblRows.setBounds(0, 0, 32, 18);
		oLblRows.setBorder(oBorder);
		oLblRows.setHorizontalAlignment(SwingConstants.RIGHT);
		add(oLblRows);

		oLblRowsText = new JLabel("PMIDs Found");
		oLblRowsText.setBounds(0, 0, 80, 18);
		add(oLblRowsText);

		oLblSlash = new JLabel("/");
		oLblSlash.setBounds(0, 0, 8, 18);
		add(oLblSlash);
	}

	/**
	 * テーブルの行内容の消去
	 */
	public void clearList()
	{
		CheckTableModel oModel = (CheckTableModel)oTblList.getModel();
		int iRows = 0;
		int iCounter = 0;

		// An empty table returns early without touching the count labels.
		iRows = oModel.getRowCount();
		if(iRows == 0) {
			return;
		}

		// Each removal shifts the remaining rows up, so deleting index 0 iRows times empties the
		// table.
		for(iCounter = 0; iCounter < iRows; iCounter++){
			oModel.removeRow(0);
		}

		oLblRows.setText("");
		oLblValidRows.setText("");
		return;
	}

	/**
	 * テーブルへの行の追加
	 * @param oaData 追加データ行
	 */
	public void addRow(Object[] oaData)
	{
		CheckTableModel oModel = (CheckTableModel)oTblList.getModel();
		int iCnt = 0;
		int iCounter = 0;
		String sVal = null;
		int iValid = 0;

		oModel.addRow(oaData);

		iCnt = oModel.getRowCount();
		oLblRows.setText("" + iCnt);

		// Every row is rescanned after each add, counting rows whose PMID cell is a non-empty
		// String. For example, PMIDs "123", "" and "456" give 3 rows and 2 valid, and column 2
		// must never be null.
		for(iCounter = 0; iCounter < iCnt; iCounter++){
			sVal = (String)oModel.getValueAt(iCounter, 2);
			if(sVal.length() != 0) {
				// PMIDが取れているもののみカウントアップ
				iValid++;
			}
		}
		oLblValidRows.setText("" + iValid);
		return;
	}

	/**
	 * テーブルの選択状態をチェックまたはクリア
	 * @param bCheck チェックする場合はtrue, クリアの場合はfalseを指定
	 */
	public void checkOrClear(boolean bCheck)
	{
		CheckTableModel oModel = (CheckTableModel)oTblList.getModel();
		int iRows = oModel.getRowCount();
		int iCounter = 0;

		for(iCounter = 0; iCounter < iRows; iCounter++){
			// Sets column 0 of every row to the same flag, whatever its current state.
			oModel.setValueAt(new Boolean(bCheck), iCounter, 0);
		}
		return;
	}

	/**
	 * チェックされた行のPMIDの取得
	 * @return PMIDのベクタ
	 */
	public Vector<String> getData()
	{
		Vector<String> vRet = new Vector<String>();
		CheckTableModel oModel = (CheckTableModel)oTblList.getModel();
		int iCnt = oModel.getRowCount();
		int iCounter = 0;
		String sPmID = null;
		Boolean bCheck = null;

		// An empty table gives null, while a table with no checked row, or only blank PMIDs, gives
		// an empty vector, so callers must handle both.
		if(iCnt == 0) {
			return null;
		}

		for(iCounter = 0; iCounter < iCnt; iCounter++){
			bCheck = (Boolean)oModel.getValueAt(iCounter, 0);
			// Unboxing requires column 0 of every row to hold a non-null Boolean.
			if(bCheck == true){
				sPmID = (String)oModel.getValueAt(iCounter, 2);
				if(sPmID.length() > 0){
					vRet.addElement(sPmID);
				}
			}
		}

		return vRet;
	}

	/**
	 * テーブルのチェックデータのファイル保存
	 * @param sPath デフォルトパス
	 * @return 保存に成功したらパス、失敗ならnull
	 */
	public String saveFile(String sPath)
	{
		CheckTableModel oModel = (CheckTableModel)oTblList.getModel();
		int iCnt = oModel.getRowCount();
		int iCounter = 0;
		Boolean bCheck = null;
		StringBuffer sbData = new StringBuffer(102400);
		String sTmp = null;
		String sData = null;

		if(iCnt == 0) {
			oParent.showMessage(JOptionPane.WARNING_MESSAGE, "No item Article List has.");
			return null;
		}

		for(iCounter = 0; iCounter < iCnt; iCounter++){
			bCheck = (Boolean)oModel.getValueAt(iCounter, 0);
			// Columns 1 to 7 must all be non-null Strings; a Title of He said "hi" is written as
			// "He said ""hi""".
			if(bCheck == true){
				// Each field is wrapped in double quotes, with its own double quotes doubled, and
				// fields are comma separated. Each record ends with CRLF.
				sTmp = new StringBuilder()
					.append("\"").append(((String)oModel.getValueAt(iCounter, 1)).replace("\"", "\"\"")).append("\",")
					.append("\"").append(((String)oModel.getValueAt(iCounter, 2)).replace("\"", "\"\"")).append("\",")
					.append("\"").append(((String)oModel.getValueAt(iCounter, 3)).replace("\"", "\"\"")).append("\",")
					.append("\"").append(((String)oModel.getValueAt(iCounter, 4)).replace("\"", "\"\"")).append("\",")
					.append("\"").append(((String)oModel.getValueAt(iCounter, 5)).replace("\"", "\"\"")).append("\",")
					.append("\"").append(((String)oModel.getValueAt(iCounter, 6)).replace("\"", "\"\"")).append("\",")
					.append("\"").append(((String)oModel.getValueAt(iCounter, 7)).replace("\"", "\"\"")).append("\"\r\n").toString();
				sbData.append(sTmp);
			}
		}

		// Every checked row adds at least its quotes and CRLF, so an empty buffer means that no
		// row was checked.
		if(sbData.length() == 0) {
			oParent.showMessage(JOptionPane.WARNING_MESSAGE, "No item is checked in Article List.");
			return null;
		}
		sData = sbData.toString();

		// The chooser opens in the last save directory and proposes "pmid-" plus twelve digits of
		// year, month, day, hour and minute.
		JFileChooser oChooser = new JFileChooser(sPath);
		Date oDate = new Date();
		DateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmm");
		String sDate = dFormat.format(oDate);
		int iRet = 0;
		String sRet = null;
		File oFile = null;
		BufferedWriter oWriter = null;
		FileFilter oFilter = null;

		oFilter = new FileNameExtensionFilter("Tab separated file(*.csv)", "csv");
		oChooser.addChoosableFileFilter(oFilter);
		oChooser.setSelectedFile(new File(sPath, "pmid-" + sDate + ".csv"));
		iRet = oChooser.showSaveDialog(oParent);

		// On cancel sRet stays null, so the caller keeps its previous save path.
		if(iRet == JFileChooser.APPROVE_OPTION) {
			try{
				oFile = oChooser.getSelectedFile();
				// Any existing file at the chosen path is overwritten, with the text in the
				// platform default charset.
				oWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(oFile)));
				oWriter.write(sData, 0, sData.length());
				oWriter.close();
				// The directory, not the file, is returned, so the next save dialog opens in the
				// same folder.
				sRet = oChooser.getCurrentDirectory().getAbsolutePath();
			} catch(IOException e) {
				if(oWriter != null) {
					try{oWriter.close();}catch(IOException x){}
				}
				// The writer is closed before the message, and null tells the caller to keep its
				// previous path.
				oParent.showMessage(JOptionPane.ERROR_MESSAGE, "File I/O error.");
				return null;
			}
		}

		return sRet;
	}
}
