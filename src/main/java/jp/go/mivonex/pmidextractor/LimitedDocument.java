package jp.go.mivonex.pmidextractor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedDocument extends PlainDocument
{
	/** インスタンス定数 */
	public static final int TYPE_STRING = 0; // パターン(文字列)
	public static final int TYPE_INT = 1; // パターン(整数)

	/** インスタンス変数 */
	private int iType = TYPE_STRING; // ドキュメントタイプ(文字列/整数)
	private int iCols = 0; // 入力文字列の長さリミット

	/**
	 * コンストラクタ
	 */
	public LimitedDocument(int iDoc, int iLimit)
	{
		iType = iDoc;
		iCols = iLimit;
	}

	/**
	 * 文字列挿入処理(オーバーライド)
	 * @param iOffs テキストフィールドへの挿入位置
	 * @param sInput 入力ストリング
	 * @param oAtt 文字スタイル属性
	 */
	public void insertString(int iOffs, String sInput, AttributeSet oAtt)
		throws BadLocationException
	{
		int iLength = 0;
		int iRealOffs = 0;
		int iCounter = 0;
		char cInput = ' ';

		// A null insert is ignored.
		if(sInput == null) {
			return;
		}

		iLength = getLength(); // 現在の入力文字列の長さ
		// A limit of 0 means no limit. At or above the limit the whole insert is dropped.
		if(iCols != 0) {
			// 文字数制限がある場合
			if(iLength >= iCols) {
				// リミットを超えている場合は抜け出す
				return;
			}
		}

		iRealOffs = iOffs;
		// Characters are inserted one by one up to the limit, so a TYPE_INT insert keeps the digits
		// before the first non-digit. For example, "12a3" inserts "12".
		for(iCounter = 0; iCounter < sInput.length() && (iCols == 0 || getLength() < iCols); iCounter++){
			cInput = sInput.charAt(iCounter);
			if(iType == TYPE_INT) {
				if('0' <= cInput && cInput <= '9'){
					super.insertString(iRealOffs, String.valueOf(cInput), oAtt);
					iRealOffs++;
				} else {
					return;
				}
			} else {
				super.insertString(iRealOffs, String.valueOf(cInput), oAtt);
				iRealOffs++;
			}
		}

		return;
	}
}
