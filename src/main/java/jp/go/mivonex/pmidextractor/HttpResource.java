/*
 * Fetches the body of a URL as one string with an HTTP GET. It goes through the HTTP proxy if
 * setProxy was called, and otherwise uses a plain openConnection. The body is read with the
 * platform default charset, line by line, into a buffer that starts large.
 */
package jp.go.mivonex.pmidextractor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

/**
 * リモートリソースからのHTML取得クラス
 */
public class HttpResource
{
	/* インスタンス変数 */
	// プロキシ設定オブジェクト
	private Proxy oProxy = null;

	/**
	 * プロキシアドレスの設定
	 * @param sAddress プロキシアドレス
	 * @param iPort プロキシポート
	 */
	public void setProxy(String sAddress, int iPort)
	{
		SocketAddress oAddr = new InetSocketAddress(sAddress, iPort);
		oProxy = new Proxy(Proxy.Type.HTTP, oAddr);
	}

	/**
	 * リモートリソースの取得
	 * @param sURL 取得対象 URL
	 * @return リモートリソースのソースコード
	 */
	public String getResource(String sURL) throws IOException
	{
		URL oURL = new URL(sURL);
		HttpURLConnection oConn = null;
		BufferedReader oReader = null;
		String sLine = null;
		StringBuffer sbRet = new StringBuffer(1638400);

		// oProxy is null until setProxy is called, so a new instance connects without the explicit
		// proxy.
		if(oProxy == null) {
			oConn = (HttpURLConnection)oURL.openConnection();
		} else {
			oConn = (HttpURLConnection)oURL.openConnection(oProxy);
		}

		oConn.setRequestMethod("GET");
		oConn.connect();

		oReader = new BufferedReader(new InputStreamReader(oConn.getInputStream()));
		while(true){
			sLine = oReader.readLine();
			if(sLine == null) {
				break;
			} else {
				// Line terminators are dropped, so a body of "a\nb" comes back as "ab".
				sbRet.append(sLine);
			}
		}
		oReader.close();

		oConn.disconnect();

		return sbRet.toString();
	}
}
