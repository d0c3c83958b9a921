/*
 * Starts the program by loading the properties file named in the single argument, then reading the
 * journal list. It then opens the main window, centred at 800 by 600. Any failure before the
 * window exists shows a warning dialog and returns without opening it.
 */
package jp.go.mivonex.pmidextractor;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * メインクラス
 */
public class PMIDExtractor
{
	/**
	 * プログラム開始
	 * @param saArgs 引数配列(0=プロパティファイル名)
	 */
	public static void main(String[] saArgs)
	{
		InputStream inStream = null;
		Properties pEnv = null;
		BufferedReader oReader = null;
		String sLine = null;
		Vector<String> vJournals = new Vector<String>();

		// No argument, or two or more, stops here.
		if(saArgs == null || saArgs.length != 1) {
			JOptionPane.showMessageDialog(null,
				"Properties file is not specified.", "Input error", JOptionPane.WARNING_MESSAGE);
			return;
		}

		try{
			pEnv = new Properties();
			inStream = new FileInputStream(saArgs[0]);
			pEnv.load(inStream);
			inStream.close();
		} catch(IOException e) {
			if(inStream != null) {
				try{inStream.close();}catch(IOException x){}
			}
			JOptionPane.showMessageDialog(null,
				"Properties file is not accessible.", "Input error", JOptionPane.WARNING_MESSAGE);
			return;
		}

		try{
			// The journal list path is relative to the working directory, not to the properties
			// file.
			oReader = new BufferedReader(new FileReader("env/journal.list"));
			while(true){
				sLine = oReader.readLine();
				if(sLine == null) {
					break;
				}
				// Lines are trimmed before the empty check, so whitespace-only lines are also
				// skipped and stored names carry no outer spaces.
				sLine = sLine.trim();
				if(sLine.length() > 0) {
					// 空行は登録しない
					vJournals.addElement(sLine);
				}
			}
			oReader.close();
		} catch(IOException e) {
			if(oReader != null) {
				try{oReader.close();}catch(IOException x){}
			}
			JOptionPane.showMessageDialog(null,
				"Journal list is not accessible.", "Input error", JOptionPane.WARNING_MESSAGE);
			return;
		}

		MainWindow oWindow = new MainWindow(pEnv, vJournals);

		// オブジェクトの初期化
		Toolkit oToolkit = oWindow.getToolkit();
		Dimension oDim = oToolkit.getScreenSize();
		int iWidth = 800;
		int iHeight = 600;

		// ウィンドウ設定
		oWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE); // ウィンドウを閉じたら終了
		// On a 1920 by 1080 screen, the window's corner lands at (560, 240).
		oWindow.setBounds((oDim.width - iWidth) / 2, (oDim.height - iHeight) / 2, iWidth, iHeight);
		oWindow.setTitle("PMID-Extractor");

		// オブジェクトの表示
		oWindow.setVisible(true);

		return;
	}
}
