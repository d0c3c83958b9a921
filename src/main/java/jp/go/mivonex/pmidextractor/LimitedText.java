package jp.go.mivonex.pmidextractor;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * 入力文字数制限をつけたテキストクラス
 */
public class LimitedText extends JTextField
{
	/** 定数 */
	public static final int TYPE_STRING = 0; // パターン(文字列)
	public static final int TYPE_INT = 1; // パターン(整数)

	/** クラス変数 */
	private static int iType = TYPE_STRING; // ドキュメントタイプ(文字列/整数)
	private static int iCols = 0; // 入力文字列の長さリミット

	/**
	 * コンストラクタ
	 */
	public LimitedText() {
		super(iCols);
	}

	/**
	 * 入力文字列の制限文字数を指定する
	 * @param iDoc ドキュメントタイプ(文字列/整数)
	 * @param iLimit 制限文字数(0=制限なし)
	 */
	public static void setLimit(int iDoc, int iLimit)
	{
		iType = iDoc;
		iCols = iLimit;
	}

	/**
	 * デフォルトの文字列入力モデルを作成(オーバーライド)
	 * @return 文字列入力モデル
	 */
	protected Document createDefaultModel()
	{
		return new LimitedDocument(iType, iCols);
	}
}
