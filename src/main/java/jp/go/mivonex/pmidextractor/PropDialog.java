/*
 * Edits the parent window's file selection limit, search results limit and proxy settings in a
 * modal dialog laid out by fixed pixel positions. The constructor fills the fields from the
 * MainWindow's iFileLimit, iSearchLimit, sProxyAddr and iProxyPort, and the proxy checkbox shows
 * or hides the address and port panel. Accept runs saveProperties, which checks the inputs, writes
 * the numbers back into the MainWindow and then stores them in env/env.conf, and the dialog closes
 * only when that succeeds. Cancel closes it with no changes.
 */
package jp.go.mivonex.pmidextractor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 環境設定用ダイアログ
 */
public class PropDialog extends JDialog implements ActionListener
{
	private MainWindow oParent = null;
	private LimitedText oTxtFile = null;
	private LimitedText oTxtSearch = null;
	private JCheckBox oChkProxy = null;
	private JPanel oPnlProxy = null;
	private JTextField oTxtAddress = null;
	private JTextField oTxtPort = null;
	private JButton oBtnAccept = null;
	private JButton oBtnCancel = null;



	/**
	 * コンストラクタ
	 * @param oFrame	- 親ウィンドウ
	 */
	public PropDialog(MainWindow oFrame)
	{
		super(oFrame, "PubMedID Search", true);

		oParent = oFrame;

		JPanel oPanel = new JPanel();
		// With a null layout, every component is placed only by its setBounds call, so moving or
		// resizing one means editing its coordinates by hand.
		oPanel.setLayout(null);
		oPanel.setBorder(BorderFactory.createTitledBorder("Properties"));

		JLabel oLabel = new JLabel("File selection limit : ");
		oLabel.setBounds(16, 20, 144, 22);
		oPanel.add(oLabel);

		// setLimit is static, so it is called again before each LimitedText is created, with the
		// type and length meant for that field.
		LimitedText.setLimit(LimitedText.TYPE_INT, 3);
		oTxtFile = new LimitedText();
		oTxtFile.setText(""+oParent.iFileLimit);
		oTxtFile.setBounds(148, 20, 40, 22);
		oTxtFile.setHorizontalAlignment(JTextField.RIGHT);
		oPanel.add(oTxtFile);

		oLabel = new JLabel("PubMed results limit : ");
		oLabel.setBounds(16, 48, 144, 22);
		oPanel.add(oLabel);

		LimitedText.setLimit(LimitedText.TYPE_INT, 4);
		oTxtSearch = new LimitedText();
		oTxtSearch.setText(""+oParent.iSearchLimit);
		oTxtSearch.setBounds(148, 48, 40, 22);
		oTxtSearch.setHorizontalAlignment(JTextField.RIGHT);
		oPanel.add(oTxtSearch);

		oLabel = new JLabel("Proxy server: ");
		oLabel.setBounds(16, 76, 92, 22);
		oPanel.add(oLabel);

		oChkProxy = new JCheckBox();
		oChkProxy.setBounds(96, 76, 22, 22);
		oChkProxy.addActionListener(this);
		oPanel.add(oChkProxy);

		oPnlProxy = new JPanel();
		oPnlProxy.setLayout(null);
		oPnlProxy.setBounds(4, 104, 312, 56);

		oLabel = new JLabel("Address : ");
		oLabel.setBounds(80, 0, 64, 22);
		oPnlProxy.add(oLabel);
		LimitedText.setLimit(LimitedText.TYPE_STRING, 128);
		oTxtAddress = new LimitedText();
		oTxtAddress.setBounds(144, 0, 160, 22);
		oPnlProxy.add(oTxtAddress);

		oLabel = new JLabel("Port : ");
		oLabel.setBounds(80, 28, 64, 22);
		oPnlProxy.add(oLabel);
		LimitedText.setLimit(LimitedText.TYPE_INT, 5);
		oTxtPort = new LimitedText();
		oTxtPort.setBounds(144, 28, 40, 22);
		oTxtPort.setHorizontalAlignment(JTextField.RIGHT);
		oPnlProxy.add(oTxtPort);

		// A null or empty address in the parent means no proxy: the checkbox stays unchecked, the
		// panel stays hidden and the port is not loaded.
		if (oParent.sProxyAddr == null || oParent.sProxyAddr.length() == 0)
		{
			//プロクシを使っていない場合
			oPnlProxy.setVisible(false);
		}
		else
		{
			//プロクシを使う場合
			oChkProxy.setSelected(true);
			oTxtAddress.setText(oParent.sProxyAddr);
			oTxtPort.setText(""+oParent.iProxyPort);
			oPnlProxy.setVisible(true);
		}
		oPanel.add(oPnlProxy);

		oBtnAccept = new JButton("Accept");
		oBtnAccept.setBounds(148, 172, 76, 22);
		oPanel.add(oBtnAccept);
		oBtnAccept.addActionListener(this);

		oBtnCancel = new JButton("Cancel");
		oBtnCancel.setBounds(232, 172, 76, 22);
		oPanel.add(oBtnCancel);
		oBtnCancel.addActionListener(this);

		this.add(oPanel);
	}


	/**
	 * ダイアログを表示
	 */
	public void showDialog()
	{
		// The dialog is centred over the parent. With the parent at x=100 and 800 wide and the
		// dialog 300 wide, iLeft is 100 + (800 - 300) / 2 = 350. A dialog larger than the parent
		// gets a negative offset and starts left of or above it.
		int		iLeft = 0, iTop = 0;
		Dimension	oDim = oParent.getSize();
		Dimension	oDlgDim = this.getSize();

		iLeft = oParent.getX();
		iTop = oParent.getY();
		iLeft += (oDim.width - oDlgDim.width) / 2;
		iTop += (oDim.height - oDlgDim.height) / 2;
		this.setBounds(iLeft, iTop, oDlgDim.width, oDlgDim.height);

		this.setVisible(true);
	}


	/**
	 *	ボタンまたはチェックボックスが押されたときの処理
	 * @param ae	- ActionEvent
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Toggling the checkbox only shows or hides the panel. Text typed into address and port
		// stays, but saveProperties ignores it while the box is unchecked.
		if (ae.getSource() == oChkProxy)
		{
			//チェックボックスが押された
			if (oChkProxy.isSelected())
			{
				//プロクシを使う場合は詳細パネルを表示
				oPnlProxy.setVisible(true);
			}
			else
			{
				//プロクシを使っていない場合は詳細パネルを隠す
				oPnlProxy.setVisible(false);
			}
		}
		else if (ae.getSource() == oBtnAccept)
		{
			// The dialog stays open when saveProperties returns false, so the user can correct the
			// input after the warning.
			if (saveProperties()) this.dispose();
		}
		else if (ae.getSource() == oBtnCancel)
		{
			this.dispose();
		}
	}


	/**
	 * 設定値の保存
	 * @return	- true:正常に保存できた, false:入力エラーまたは保存エラー
	 */
	private boolean saveProperties()
	{
		// Emptiness is checked in this order: file limit, search limit, then address and port when
		// the proxy box is checked. The first empty field shows a warning and stops the save.
		String	sFileLimit = oTxtFile.getText();
		String	sSearchLimit = oTxtSearch.getText();
		boolean	bProxy = oChkProxy.isSelected();
		String	sAddress = oTxtAddress.getText();
		String	sPort = oTxtPort.getText();

		if (sFileLimit.length() == 0)
		{
			JOptionPane.showMessageDialog(
					this, "File selection limit is not inputed.",
					"Input error", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (sSearchLimit.length() == 0)
		{
			JOptionPane.showMessageDialog(
					this, "PubMed results limit is not inputed.",
					"Input error", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (bProxy)
		{
			if (sAddress.length() == 0)
			{
				JOptionPane.showMessageDialog(
						this, "Proxy address is not inputed.",
						"Input error", JOptionPane.WARNING_MESSAGE);
				return false;
			}

			if (sPort.length() == 0)
			{
				JOptionPane.showMessageDialog(
						this, "Port number is not inputed.",
						"Input error", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		// The proxy keys are written only when the box is checked, so a save with the box
		// unchecked leaves them out of the file entirely.
		Properties pEnv = new Properties();

		pEnv.setProperty("FILE_LIMIT", sFileLimit);
		pEnv.setProperty("SEARCH_LIMIT", sSearchLimit);
		if (bProxy)
		{
			pEnv.setProperty("PROXY_ADDRESS", sAddress);
			pEnv.setProperty("PROXY_PORT", sPort);
		}


		try
		{
			// The parent's fields are updated one parse at a time, before the file is written. If
			// the search limit fails to parse, iFileLimit has already changed. If the file write
			// below fails, all new values stay in the parent even though false is returned.
			oParent.iFileLimit = Integer.parseInt(sFileLimit);
			oParent.iSearchLimit = Integer.parseInt(sSearchLimit);
			if (bProxy)
			{
				oParent.sProxyAddr = sAddress;
				oParent.iProxyPort = Integer.parseInt(sPort);
			}
			else
			{
				// Unchecking clears the proxy in the parent to null and port 0, which is the state
				// the constructor reads as no proxy.
				oParent.sProxyAddr = null;
				oParent.iProxyPort = 0;
			}
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(
					this, "Number is not inputed.",
					"Input error", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		BufferedOutputStream oOutStream = null;

		try
		{
			// The relative path resolves against the process working directory, and each save
			// replaces the file. Properties.store writes the comment line and a timestamp line
			// ahead of the key=value pairs.
			oOutStream = new BufferedOutputStream(
					new FileOutputStream("env/env.conf"));

			pEnv.store(oOutStream, "Environment setting for PubMedID Search");

			oOutStream.close();
		}
		catch (IOException e)
		{
			// Closing is tried again here so the stream is released when store throws. An error
			// while closing is ignored so that the message still appears.
			if (oOutStream != null)
			{
				try {oOutStream.close();} catch (IOException x) {}
			}
			JOptionPane.showMessageDialog(
					this, "Properties file is not accessible.",
					"Input error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
}
