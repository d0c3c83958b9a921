package jp.go.mivonex.pmidextractor;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * ターゲットファイル選択ダイアログのアイコン付ファイルリストセルレンダラー
 */
public class IconListCellRenderer extends DefaultListCellRenderer
{
	/* インスタンス変数 */
	private MainWindow oParent = null;

	/**
	 * 初期化
	 * @param oFrame 親フレームオブジェクト
	 */
	public void init(MainWindow oFrame)
	{
		oParent = oFrame;
	}

	/**
	 * ファイルリストパネルコンポーネントの取得
	 * @param oList リスト参照オブジェクト
	 * @param oValue リスト値オブジェクト
	 * @param iIndex インデックス
	 * @param bSelected リスト選択状態
	 * @param bHasFocus リストフォーカス状態
	 * @return コンポーネント(ファイルアイコン付のラベル)
	 */
	public Component getListCellRendererComponent(JList oList, Object oValue, int iIndex, boolean bSelected, boolean bHasFocus)
	{
		Component oComp = null;
		File oFile = (File)oValue;

		// The label text is the file name only, not the full path. The list values must be File
		// objects or the cast above throws.
		oComp = super.getListCellRendererComponent(oList, oFile.getName(), iIndex, bSelected, bHasFocus);

		// init must have been called first; otherwise oParent is null and this throws.
		if(oFile.isDirectory()) {
			setIcon(oParent.oIcoFolder);
		} else {
			setIcon(oParent.oIcoFile);
		}

		return oComp;
	}
}
