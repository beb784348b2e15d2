/*
 * Lists the user's certificates and deletes a selected one. onCreate posts refreshTask, and
 * reloadCerts issues request 0, whose response builds a CertListAdapter or shows an empty message.
 * Request 1 sends selectedCertId and certType, which are set outside the code shown here. A
 * successful response removes the row at selectedIndex, and when the deleted id equals the local
 * certId it also removes the local certificate directory and clears the session's currentCertID.
 * onCreate reads certId from the active directory and mirrorCertId from the other one.
 */
package com.gardatec.android;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardatec.android.models.ApiParseException;
import com.gardatec.android.models.BaseModel;
import com.gardatec.android.models.Cl_Cert_Query;
import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.XmlResponseParser;
import com.gardatec.android.util.AppSession;
import com.gardatec.android.util.AppUtils;
import com.gardatec.android.util.MessageBuffer;

import java.io.File;

import tencent.com.cftutils.CertUtil;

public class CertManagerActivity extends NetBaseActivity {

	Cl_Cert_Query certQuery = null;
	ListView certList = null;
	CertListAdapter certAdapter = null;
	private TextView infoText;
	String[] stateNames;
	String certId;
	String mirrorCertId;
	String selectedCertId;
	String certType;
	int selectedIndex;

	// 返回是否删除了子文件夹
	private boolean deleteRecursively(String path) {
		File d = new File(path);
		if (!d.exists()) {
			return false;
		}

		boolean result = false;
		if (d.isDirectory()) {
			String[] fileList = d.list();
			for (int i = 0; i < fileList.length; i++) {
				File temp = null;
				// Avoids a doubled separator when the caller's path already ends with one.
				if (path.endsWith(File.separator)) {
					temp = new File(path + fileList[i]);
				} else {
					temp = new File(path + File.separator + fileList[i]);
				}
				if (temp.isFile()) {
					temp.delete();
				} else if (temp.isDirectory()) {
					// 先删除文件夹里面的文件
					deleteRecursively(path + File.separator + fileList[i]);
					String distFile = path + File.separator + fileList[i];
					try {
						deleteRecursively(distFile);
						File deleteFolderFile = new File(distFile.toString());
						deleteFolderFile.delete();// 再删除空文件夹
					} catch (Exception e) {
					}
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public MessageBuffer getBuffer(int method) {
		MessageBuffer msg = new MessageBuffer();
		msg.code = 1;
		// Both request types send their fields inside the req_text parameter of this URL.
		msg.title = "https://api.payservice.example/cgi-bin/clientv1.0/cl_cert_interface.cgi?ver=2.0&chv=9&req_text=";

		StringBuffer post = new StringBuffer();
		switch (method) {
		case 0:
			// 更新列表
			post.append("request_type=2304");
			post.append("&uid=" + AppSession.getInstance().getLogin().cftuid);
			post.append("&cn=");
			post.append("&client_ip=");
			post.append("&offset=");
			post.append("&limit=");
			post.append("&s_time=");
			post.append("&e_time=");
			post.append("&state=2");
			break;
		case 1:
			// 删除
			post.append("request_type=2305");
			post.append("&uid=" + AppSession.getInstance().getLogin().cftuid);
			post.append("&cn=" + selectedCertId);
			post.append("&crt_type=" + certType);
			post.append("&client_ip=");
			break;
		}
		msg.setBuffer(post);
		return msg;
	}

	@Override
	public void setMessage(int method, String receive) {
		if (receive == null) {
			Toast toast = Toast.makeText(context, "Oops, sth error...",
					Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		switch (method) {
		case 0:
			try {
				certQuery = new Cl_Cert_Query();
				XmlResponseParser.parse(certQuery, receive);
				if (AppUtils.handleRetCode(context, certQuery)) {
					if (certQuery.certs != null
							&& certQuery.certs.size() != 0) {
						certList = (ListView) findViewById(R.id.baselist_list_view);
						certAdapter = new CertListAdapter(this, this);
						certList.setAdapter(certAdapter);
					} else {
						infoText.setText(R.string.cert_null);
					}
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		case 1:
			try {
				BaseModel baseRes = new BaseModel();
				XmlResponseParser.parse(baseRes, receive);
				if (AppUtils.handleRetCode(context, baseRes)) {
					Toast.makeText(this, R.string.cert_delete_msg,
							Toast.LENGTH_LONG).show();
					// -1 marks "no row chosen", so the list is left as is while the adapter is
					// still notified.
					if (selectedIndex != -1) {
						certQuery.getCerts().remove(selectedIndex);
					}
					certAdapter.notifyDataSetChanged();

					// The id is compared with certId, which onCreate read from the active
					// directory.
					if (selectedCertId != null
							&& selectedCertId.equals(certId)) {
						// 删除的是当前的证书
						String dir = CertUtil.getInstance().getMac() != null ? "1"
								: "0";
						String savePath = "/data/data/com.gardatec.android/"
								+ AppSession.getInstance().getLogin().cftuid
										.trim()
								+ "/"
								+ AppSession.getInstance().getLogin().client_id
										.trim() + "/" + dir;
						deleteRecursively(savePath);
						AppSession.getInstance().getLogin().currentCertID = null;
					}
					// The selection is reset so that a later delete cannot reuse a stale id or row
					// index.
					selectedCertId = null;
					selectedIndex = -1;
				}
			} catch (ApiParseException e) {
				AppUtils.showParseFailDialog(context);
			}
			break;
		default:
			break;
		}
	}

	final void reloadCerts() {
		showProgressForResult(0, -1);
	}
	
	public Runnable refreshTask = new CertManagerRefreshRunnable(this);

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.checkLogin(this)) {
			finish();
			return;
		}
		setContentView(R.layout.certlist);

		netHelper.handler.post(refreshTask);

		CertUtil instance = CertUtil.getInstance();

		// certId must be read before the set_dir_path switches below, so that it belongs to the
		// active directory.
		certId = instance.getCertId();
		Cl_Login Login = AppSession.getInstance().getLogin();
		File file1 = null;
		File file0 = null;
		String certfiledirZero = "/data/data/com.gardatec.android/" + Login.cftuid + "/"
				+ Login.client_id + "/" + "0";
		String certfiledirOne = "/data/data/com.gardatec.android/" + Login.cftuid + "/"
				+ Login.client_id + "/" + "1";
		// When getMac is non-null, directory 1 is active: the path is switched to 0 to read
		// mirrorCertId and then set back to 1. Otherwise the roles are swapped. Either switch
		// happens only if the other directory exists.
		if (instance.getMac() != null) {
			file0 = new File(certfiledirZero);
			if (file0.exists()) {
				instance.set_dir_path(certfiledirZero);
				mirrorCertId = instance.getCertId();
				instance.set_dir_path(certfiledirOne);
			}
		} else {
			file1 = new File(certfiledirOne);
			if (file1.exists()) {
				instance.set_dir_path(certfiledirOne);
				mirrorCertId = instance.getCertId();
				instance.set_dir_path(certfiledirZero);
			}
		}
		TextView title = (TextView) findViewById(R.id.baselist_screen_title);
		title.setText(R.string.cert_title);

		infoText = (TextView) findViewById(R.id.cert_info);

		stateNames = getResources().getStringArray(R.array.cert_state);
	}
}
