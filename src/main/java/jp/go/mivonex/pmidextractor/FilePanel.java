/*
 * Lets the user pick files and folders, then resolves each to PubMed records shown as table rows.
 * processFile expands the picks through FileProcessor and gets one DOI or "-" per file. For a DOI
 * it asks esearch for the ID and efetch for the record; with no DOI, or a DOI that yields no ID,
 * it falls back to the title-based search of that file's DocParameter. Both buttons send their
 * events to the parent window, which tells them apart by these public fields.
 */
package jp.go.mivonex.pmidextractor;

import java.awt.Cursor;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class FilePanel extends JPanel{
	/**
	 * esearch by DOI and efetch by ID; the ID or encoded DOI is appended directly after the
	 * trailing =.
	 */
	private static final String sDoiURL = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?db=pubmed&retmode=xml&term=";
	private static final String sPubMedURL = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed&retmode=xml&id=";
	
	private MainWindow oParent = null;
	public JList oList = null;
	public JButton oBtnFile = null;
	public JButton oBtnExec = null;
	
	public FilePanel(MainWindow oFrame){
		URL oUrl = null;
		ImageIcon oOpenIcon = null;
		
		oParent = oFrame;
		// With no layout manager, each child's setBounds call fixes its position and size.
		setLayout(null);
		setBorder(BorderFactory.createTitledBorder("Select Folders / Files"));
		
		IconListCellRenderer oRenderer = new IconListCellRenderer();
		oRenderer.init(oParent);
		oList = new JList();
		oList.setCellRenderer(oRenderer);
		
		JScrollPane oScroll = new JScrollPane();
		oScroll.getViewport().setView(oList);
		oScroll.setBounds(8, 16, 280, 140);
		
		oUrl = getClass().getClassLoader().getResource("ico_open.gif");
		oOpenIcon = new ImageIcon(oUrl);
		oBtnFile = new JButton(oOpenIcon);
		oBtnFile.setBounds(292, 16, 22, 22);
		oBtnFile.addActionListener(oParent);
		oBtnFile.setToolTipText("Select directories or files");
		
		oBtnExec = new JButton("Execute");
		oBtnExec.setBounds(8, 160, 80, 22);
		oBtnExec.addActionListener(oParent);
		
		add(oScroll);
		add(oBtnFile);
		add(oBtnExec);
	}
	
	/**
	 * Returns the chooser's current directory when the user approves, otherwise null; an approved
	 * non-empty selection replaces the list's contents.
	 */
	public String selectFile(String sPath){
		JFileChooser oChooser = new JFileChooser(sPath);
		int iRet = 0;
		String sRet = null;
		File[] oaFiles = null;
		
		oChooser.setMultiSelectionEnabled(true);
		oChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		iRet = oChooser.showOpenDialog(oParent);
		
		if(iRet == JFileChooser.APPROVE_OPTION ){
			sRet = oChooser.getCurrentDirectory().getAbsolutePath();
			oaFiles = oChooser.getSelectedFiles();
			if(oaFiles == null || oaFiles.length == 0) return(sRet);
			oList.setListData(oaFiles);
		}
		return(sRet);
	}

	public void processFile(){
		FileProcessor oProcessor = new FileProcessor(oParent);
		ListModel oModel = oList.getModel();
		int iCnt = oModel.getSize();
		int iCounter = 0;
		File oFile = null;
		int iRet = 0;
		Vector<String> vDOI = null;
		
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR) );
		
		/* set file list */
		for(iCounter = 0; iCounter < iCnt; iCounter++){
			// The list holds the File objects set by selectFile.
			oFile = (File)oModel.getElementAt(iCounter);
			if(oFile.isDirectory() ){
				iRet = oProcessor.makeList(oFile);
			}else{
				iRet = oProcessor.add(oFile);
			}
			// -1 means the parent's file limit was reached, and nothing is looked up.
			if(iRet == -1){
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR) );
				oParent.showMessage(JOptionPane.WARNING_MESSAGE, "Number of files is out of limit.");
				return;
			}
		}
		
		// Both makeList and add return the running total, so 0 here means no file was collected at
		// all, including when the list was empty.
		if(iRet == 0){
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR) );
			oParent.showMessage(JOptionPane.WARNING_MESSAGE, "No file is selected.");
			return;
		}

		/* get doi list */
		vDOI = oProcessor.getDOI();
		// null means getDOI has already shown a file error.
		if(vDOI == null){
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR) );
			return;
		}
		
		iCnt = vDOI.size();
		if(iCnt == 0){
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR) );
			oParent.showMessage(JOptionPane.INFORMATION_MESSAGE, "No DOI is found.");
			return;
		}
		
		
		HttpResource oHttp = new HttpResource();
		String sXml = null;
		String sDOI = null;
		String sPubMedID = null;
		Vector<String> vPubMedID = null;
		DocParameter oParam = null;
		PubMedInfo oPubMed = null;
		int iLoop = 0;
		int iSize = 0;
		
		if(oParent.sProxyAddr != null && oParent.sProxyAddr.length() > 0 && oParent.iProxyPort != 0){
			oHttp.setProxy(oParent.sProxyAddr, oParent.iProxyPort);
		}
		
		try{
			for(iCounter =0; iCounter < iCnt; iCounter++){
				sDOI = vDOI.elementAt(iCounter);
				// vDOI and vParam are filled together per file, so the same index pairs a DOI with
				// its document.
				oParam = oProcessor.vParam.elementAt(iCounter);
				sPubMedID = null;
			
				/* get PubMed ID */
				if(sDOI.equals("-")){
					vPubMedID = oParam.getPubMedID();
					if(vPubMedID == null){
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						oParent.showMessage(JOptionPane.ERROR_MESSAGE, "PubMed access error.");
						return;
					}
					iSize = vPubMedID.size();
					// Each ID found gives one fetched record and one row; with none, a row is
					// still added for the file from empty XML.
					if(iSize != 0) for(iLoop = 0; iLoop < iSize; iLoop++){
						sPubMedID = vPubMedID.elementAt(iLoop);
						
						/* get PubMed entry */
						sXml = oHttp.getResource(sPubMedURL + sPubMedID);
						// The DOI passed on here is the "-" marker.
						oPubMed = PubMedInfo.parse(oParam.sFileName, sDOI, sXml);
						if(oPubMed != null) oParent.oListPanel.addRow(oPubMed.toTableData());
					}else{
						oPubMed = PubMedInfo.parse(oParam.sFileName, "", "");
						oParent.oListPanel.addRow(oPubMed.toTableData() );
					}
					continue;
				}
				
				// The DOI is URL-encoded because it contains characters such as /.
				sXml = oHttp.getResource(sDoiURL + URLEncoder.encode(sDOI, "UTF-8"));
				sPubMedID = XmlParser.getNode(sXml, "IdList");
				if(sPubMedID != null) sPubMedID = XmlParser.getNode(sPubMedID, "Id");
				if(sPubMedID != null){
					sXml = oHttp.getResource(sPubMedURL + sPubMedID);
					oPubMed = PubMedInfo.parse(oParam.sFileName, sDOI, sXml);
					if(oPubMed != null) oParent.oListPanel.addRow(oPubMed.toTableData());
				}else{
					vPubMedID = oParam.getPubMedID();
					if(vPubMedID == null){
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						oParent.showMessage(JOptionPane.ERROR_MESSAGE, "PubMed access error.");
						return;
					}
					iSize = vPubMedID.size();
					if(iSize != 0) for(iLoop = 0; iLoop < iSize; iLoop++){
						sPubMedID = vPubMedID.elementAt(iLoop);
						/* get PubMed entry */
						sXml = oHttp.getResource(sPubMedURL + sPubMedID);
						oPubMed = PubMedInfo.parse(oParam.sFileName, sDOI, sXml);
						if(oPubMed != null) oParent.oListPanel.addRow(oPubMed.toTableData());
					}else{
						oPubMed = PubMedInfo.parse(oParam.sFileName, sDOI, "");
						oParent.oListPanel.addRow(oPubMed.toTableData() );
					}
				}
			}
		}catch(Exception e){
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			oParent.showMessage(JOptionPane.ERROR_MESSAGE, "PubMed access error.");
			return;
		}
		
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
}
