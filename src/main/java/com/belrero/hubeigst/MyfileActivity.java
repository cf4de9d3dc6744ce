/*
 * Shows the signed-in user's profile from CurrApplication.user, refreshed on each resume, and
 * routes taps on the rows to the nickname or phone screens, a WeChat authorization request,
 * logout, or a bottom popup for picking a new head picture. A camera or gallery picture is
 * JPEG-compressed at quality 80, Base64-encoded and sent through doRequest together with the
 * userid of the user field set by an earlier onResume. The reply arrives in OnHttpTaskComplete,
 * which replaces CurrApplication.user and redraws the avatar.
 */
package com.belrero.hubeigst;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.common.GlobalData;
import com.belrero.hubeigst.model.ImageItemMDL;
import com.belrero.hubeigst.model.UserMDL;
import com.belrero.hubeigst.util.BitmapUtil;
import com.belrero.hubeigst.webservice.UserWS;
import com.belrero.hubeigst.widget.gallery.CircleImage;
import com.belrero.lib.net.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class MyfileActivity extends BaseActivity implements OnClickListener {
	
	private LinearLayout ll_mynickname,relayout_phone,ll_wechat;
	RelativeLayout relayout_head;
	private LinearLayout ll_popup;

	private Button btn_exit;
	private PopupWindow actionPopupWindow;
	
	private RelativeLayout rl_pop_parent;

	private TextView tv_nickname,tv_phone,tv_wechatname;
	private CircleImage img_head;
	private Bitmap bm;
	private List<ImageItemMDL> imageTempList = null;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they only
	 * need to differ from each other.
	 */
	private static final int CHOOSE_PICTURE = 4;
	private static final int TAKE_MY_PICTURE = 9;

	/**
	 * Holds the JPEG bytes of the latest picture before Base64 encoding; a new stream is made for
	 * each result.
	 */
	private  ByteArrayOutputStream bs;
	private  String fileName;

	/**
	 * Snapshot of CurrApplication.user taken in initUser; its userid goes into every head upload.
	 */
	UserMDL user = null;

	String result = null;
	/**
	 * Login preferences file, opened in initView and wiped by logout.
	 */
	SharedPreferences sp;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_myfile);
		setTitle("我的资料");
		initView();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so values changed in the screens opened from here show when the
		// user comes back.
		initUser();
	}

	/**
	 * The head picture is loaded only when a URL is present, so an empty one leaves the current
	 * image; the WeChat row shows bound in gray or unbound in red depending on whether unionid is
	 * empty.
	 */
	private void initUser() {
		user =  CurrApplication.user;
		String nickname = user.getNickname();
		String phone = user.getPhone();
		tv_nickname.setText(nickname);
		tv_phone.setText(phone);
		String headUrl =user.getHeadpic();
		if (!TextUtils.isEmpty(headUrl)) {
			CurrApplication.imgHelper.display(img_head, headUrl, 0, 0,
					null);
		}
		String wechatcode =user.getUnionid();
		if (!TextUtils.isEmpty(wechatcode)) {
			tv_wechatname.setText("已绑定");
			tv_wechatname.setTextColor(getResources().getColor(R.color.lightgray));
		}else{
			tv_wechatname.setText("未绑定");
			tv_wechatname.setTextColor(getResources().getColor(R.color.red));
		}

	}

	/**
	 * Returns externalStorage/folder/fileName when external storage is mounted, otherwise fileName
	 * alone; for example fileName "a.jpg" and folder "pic" give the external directory followed by
	 * /pic/a.jpg.
	 */
	public String buildPicPath(String fileName, String folder) {

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		StringBuilder sbuilder = new StringBuilder();

		if (sdCardExist) {
			sbuilder.append(Environment.getExternalStorageDirectory()
					+ File.separator  + folder  + File.separator);
		}
		sbuilder.append(fileName);
		return sbuilder.toString();
	}

	private void initView() {	
		ll_mynickname = (LinearLayout) findViewById(R.id.ll_nickname);
		relayout_head = (RelativeLayout) findViewById(R.id.relayout_head);
		relayout_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
		btn_exit = (Button) findViewById(R.id.btn_exit);		
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_wechatname = (TextView) findViewById(R.id.tv_wechatname);
		img_head= (CircleImage) findViewById(R.id.img_photo);

		ll_mynickname.setOnClickListener(this);
		relayout_head.setOnClickListener(this);
		relayout_phone.setOnClickListener(this);
		ll_wechat.setOnClickListener(this);

		imageTempList = new ArrayList<ImageItemMDL>();
		btn_exit.setOnClickListener(this);
		sp = getSharedPreferences(GlobalData.File_Login_Name,MODE_PRIVATE);
		
	}
	/**
	 * Builds a new popup on every tap of the head row and shows it at the bottom of the window,
	 * anchored on relayout_head; each button dismisses it after starting its intent.
	 */
	private void initActionPopWindow() {
		actionPopupWindow = new PopupWindow(this);
		View popView = getLayoutInflater().inflate(R.layout.pop_item, null);
		ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);
		
		actionPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		actionPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable, touches outside
		// the popup dismiss it.
		actionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		actionPopupWindow.setFocusable(true);
		actionPopupWindow.setOutsideTouchable(true);
		actionPopupWindow.setContentView(popView);
		
		rl_pop_parent = (RelativeLayout) popView.findViewById(R.id.rl_pop_parent);
		Button btn_popupwindows_camera = (Button) popView
				.findViewById(R.id.btn_popupwindows_camera);
		Button btn_popupwindows_Photo = (Button) popView
				.findViewById(R.id.btn_popupwindows_Photo);
		Button btn_popupwindows_cancel = (Button) popView
				.findViewById(R.id.btn_popupwindows_cancel);
		actionPopupWindow.showAtLocation(relayout_head,Gravity.BOTTOM, 0, 0);
		
		// Tapping the popup's outer layout closes it, the same as Cancel.
		rl_pop_parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionPopupWindow.dismiss();
				ll_popup.clearAnimation();
				
			}
		});
		
		btn_popupwindows_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With no output URI the camera returns only a small thumbnail in the "data"
				// extra, which the TAKE_MY_PICTURE branch reads.
				startActivityForResult(openCameraIntent, TAKE_MY_PICTURE);
				actionPopupWindow.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		btn_popupwindows_Photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pickIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The gallery returns a content URI, resolved to a file path in onActivityResult.
				startActivityForResult(pickIntent, CHOOSE_PICTURE);
				actionPopupWindow.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		btn_popupwindows_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionPopupWindow.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		// 如果是直接从相册获取
		case CHOOSE_PICTURE:
			if (requestCode == CHOOSE_PICTURE && resultCode == RESULT_OK
					&& null != data) {
				// Resolves the content URI to a file path through the MediaStore DATA column,
				// reading the first row.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				try {
					// revitionImageSize loads the picture from that path; the bitmap is then
					// compressed and Base64-encoded into the upload body.
					Bitmap bitmap = new BitmapUtil()
							.revitionImageSize(picturePath);
					bs = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bs);
					byte[] ba = bs.toByteArray();
					String basefile = Base64.encodeBytes(ba);					
					// The server reply is handled in OnHttpTaskComplete.
					doRequest(UserWS.modifyMyHeadImg,
							UserWS.modifyMyHeadImgParams(user.getUserid(), basefile));

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			break;
		// 如果是调用相机拍照时
		case TAKE_MY_PICTURE:
			if (resultCode == RESULT_OK) {
				// The temp list is emptied for each camera result.
				imageTempList.clear();
				fileName = String.valueOf(System.currentTimeMillis());
				// The thumbnail bitmap comes from the "data" extra of the result intent.
				bm = (Bitmap) data.getExtras().get("data");
				bs = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bs);
				byte[] ba = bs.toByteArray();
				String imgString = Base64.encodeBytes(ba);
				try {
					doRequest(UserWS.modifyMyHeadImg,
							UserWS.modifyMyHeadImgParams(user.getUserid(), imgString));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myfile, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relayout_head:
			initActionPopWindow();
			break;
		case R.id.ll_nickname:
			openActivity(NicknameChangeActivity.class);
			break;
		case R.id.ll_wechat:
			// The authorization request is sent only while no unionid is bound; once bound,
			// tapping this row does nothing.
			if (TextUtils.isEmpty(CurrApplication.user.getUnionid())) {				
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "hbgst_wx_login";
				CurrApplication.wechartApi.sendReq(req);
				// The flag is set to true after sending and is not reset in this class.
				GlobalData.isWechatBang = true;
			} 
			break;
		case R.id.ll_phone:
			openActivity(UsernumChangeActivity.class);
			break;

		case R.id.btn_exit:
			logout();
			break;
		}
	}
	/**
	 * Clears every saved login preference, drops the in-memory user and closes this screen; no
	 * other screen is opened here.
	 */
	private void logout(){
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		CurrApplication.user = null;
		finish();
	}

	/**
	 * Stops silently when JsonUtil reports a failed status; otherwise it shows a success toast,
	 * parses the reply as a UserMDL, stores it as CurrApplication.user and shows its head picture.
	 * The type argument is not read here, and malformed JSON is only logged.
	 */
	@Override
	public void OnHttpTaskComplete(String result, String type) {
		super.OnHttpTaskComplete(result, type);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (!JsonUtil.GetJsonStatu(jsonObject)) {
				return;
			}
			showShortToast("头像上传成功");
			UserMDL updatedUser = JsonUtil.fromJson(jsonObject, UserMDL.class);
			CurrApplication.user = updatedUser;
			String headUrl =updatedUser.getHeadpic();
			if (!TextUtils.isEmpty(headUrl)) {				
				CurrApplication.imgHelper.display(img_head, headUrl, 0, 0,
						null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
