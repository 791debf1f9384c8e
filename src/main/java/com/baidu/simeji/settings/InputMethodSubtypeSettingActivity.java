/*
 * Lists every keyboard language as a row, lets the user enable or disable each one, and keeps each
 * row's dictionary status in step with downloads. initListView builds SubtypeItem rows, with
 * enabled languages first and the rest sorted by display name, and checkDicExist fills each row's
 * MD5 fields and presence flags. A tap on a row runs the click listener, which updates the enabled
 * list and may start a download through DictionaryUtils with mDownloadCallback. The callback finds
 * the row by locale, writes the new isDownload code and percent into the shared SubtypeItem, and
 * repaints its holder, while bindView redraws any row from that same item state.
 */
package com.baidu.simeji.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.simeji.App;
import com.baidu.simeji.common.network.NetworkUtils;
import com.baidu.simeji.common.network.NetworkUtils.DownloadCallbackImpl;
import com.baidu.simeji.common.network.NetworkUtils.DownloadInfo;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.components.BaseActivity;
import com.baidu.simeji.dictionary.bean.DictionaryBean.DataEntity.ListEntity;
import com.baidu.simeji.dictionary.factory.DictionaryFactory;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.ranking.DicRankingActivity;
import com.baidu.simeji.settings.InputMethodSubtypeSettingActivity.SubtypeItemAdapter.Holder;
import com.baidu.simeji.theme.ApkTheme;
import com.baidu.simeji.theme.DefaultTheme;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.util.ToastShowHandler;
import com.baidu.simeji.widget.AbstractHolderAdapter;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class InputMethodSubtypeSettingActivity extends BaseActivity{

	public static final String TAG = InputMethodSubtypeSettingActivity.class.getName();
	
    private static final String[] AVAILABLE_DICTIONARY = { "de", "en", "es", "fr",
        "hi", "in", "it", "ms", "pl", "pt", "ru", "th", "tr", "uk", "vi" };

    /**
     * Locales the "piano" theme supports; matching is exact, so "en_US" is supported while a plain
     * "en" is not.
     */
    private static final String[] PIANO_LOCAL_LIST = new String[]{"en_US", "in", "ms_MY", "de", "en_IN", "en_GB", "it", "pl", "pt_BR", "pt_PT", "tr", "vi"};
    
    /**
     * Maps each supported locale to itself and serves only as a lookup set for checkPianoSupport.
     */
    private static final Map<String, String> mPianoLocalMap = new TreeMap<String, String>();

    static{
        for(int i=0;i<PIANO_LOCAL_LIST.length;i++){
            mPianoLocalMap.put(PIANO_LOCAL_LIST[i], PIANO_LOCAL_LIST[i]);
        }
    }

    /**
     * Returns true only for an exact key in the map, e.g. "pt_BR" gives true and "es" gives false.
     * The null test on lang comes before the lookup because TreeMap.get throws on a null key
     * instead of returning null.
     */
    public static boolean checkPianoSupport(String lang){
        return (mPianoLocalMap != null && lang != null && mPianoLocalMap.get(lang) != null);
    }
    
	/**
	 * Fills the item's dictionary MD5 fields and presence flags for the language derived from its
	 * locale. English presence comes from DictionaryFactory; other languages pass the listed
	 * Google MD5, the stored value and the file presence to DictionaryUtils.checkDictionaryExist.
	 * The system and emoji entries are optional, so when the list has none their MD5 stays null
	 * and the flag keeps its previous value; bindView and the click listener read those nulls as
	 * "no such dictionary for this language".
	 */
	final void checkDicExist(SubtypeItem item){
		String lang = DictionaryUtils.convertLocale2Lang(item.local);
		ListEntity entity = DictionaryUtils.getDictionaryListEntity(lang);
		item.googleDicMD5 = entity.getGoogle().getMd5();
		if (TextUtils.equals(lang, "en")) {
			item.isGoogleDicExist = DictionaryFactory.isDictionaryAvailable(
					mContext, Locale.ENGLISH);
		} else {
			item.isGoogleDicExist = DictionaryUtils.checkDictionaryExist(
					entity.getGoogle().getMd5(),
					DictionaryUtils.getGoogleDicMd5Value(lang),
					DictionaryUtils.isGoogleDictExist(lang));
		}
		{
			if(entity.getSys() != null){
				item.sysDicMD5 = entity.getSys().getMd5();
				item.isSysDicExist = DictionaryUtils.checkDictionaryExist(item.sysDicMD5, DictionaryUtils.getSystemDicMd5Value(lang), DictionaryUtils.isSystemDictExist(lang));
			}
			if(entity.getEmoji() != null){
				item.emojiDicMD5 = entity.getEmoji().getMd5();
				item.isEmojiDicExist = DictionaryUtils.checkDictionaryExist(item.emojiDicMD5, DictionaryUtils.getEmojiDicMd5Value(lang), DictionaryUtils.isEmojiDictExist(lang));
			}
		}
	}
	
	/**
	 * Base context, used for inflating rows, the network check and the English dictionary lookup.
	 */
	Context mContext;
	/**
	 * True while dictionary presence is current; initListView sets it and onPause clears it, so
	 * onResume rechecks every row only after the activity has been paused.
	 */
	private boolean mIsChecked = false;
	
	/**
	 * Receives progress for dictionary downloads started or cancelled from this screen. Each
	 * handler maps info.local to the first row with that exact locale, and skips the row update
	 * when the adapter, the row or its holder is absent.
	 */
	DownloadCallbackImpl mDownloadCallback = new DownloadCallbackImpl() {

		@Override
		public void onSuccess(DownloadInfo info) {
			DictionaryUtils.checkIfDownloadSucc(info);
			if(mAdapter == null){
				return;
			}
			int position = mAdapter.getPositionByLocal(info.local);
			if(position != -1){
				Holder holder = mAdapter.getViewHolderAtPosition(position);
				if(holder == null){
					return;
				}
				// The row's SubtypeItem is the tag bindView put on the checkbox, so state written
				// here is also what later rebinds draw.
				SubtypeItem item = (SubtypeItem) holder.checkbox.getTag();
				item.isDownload = REQUEST_CODE_DOWNLOAD_SUCC;
				item.percent = 0;
				// Rows of other locales that map to the same language share the dictionary files,
				// so all of them are rechecked; the list cannot be null here because the finished
				// row's own locale maps to this language.
				List<Integer> positionList = mAdapter.getAllPositionByLocal(DictionaryUtils.convertLocale2Lang(item.local));
				for(int i=0;i<positionList.size();i++){
					checkDicExist((SubtypeItem) mAdapter.getItem(positionList.get(i)));
				}
				StatisticUtil.onEvent(200020, item.local);
				StatisticUtil.onEvent(200108, item.local);
				setDownloadSucc(holder);
			}
		

		}

		@Override
		public void onDownloading(DownloadInfo info, double percent) {
			super.onDownloading(info, percent);
			if(mAdapter == null){
				return;
			}
			int position = mAdapter.getPositionByLocal(info.local);
			if(position != -1){
				Holder holder = mAdapter.getViewHolderAtPosition(position);
				if(holder == null){
					return;
				}
				SubtypeItem item = (SubtypeItem) holder.checkbox.getTag();
				item.isDownload = REQUEST_CODE_DONWNLOAING;
				// The double percent is truncated, so 42.9 is stored and shown as 42.
				item.percent = (int) percent;
				holder.downloadProgressBar.setVisibility(View.VISIBLE);
				holder.checkbox.setImageResource(R.drawable.setting_dict_download_selector);
				holder.downloadProgressBar.setProgress((int) percent);
			}

		}

		@Override
		public void onCanceled(DownloadInfo info) {
			super.onCanceled(info);
			if(mAdapter == null){
				return;
			}
			int position = mAdapter.getPositionByLocal(info.local);
			if(position != -1){
				Holder holder = mAdapter.getViewHolderAtPosition(position);
				if(holder == null){
					return;
				}
				SubtypeItem item = (SubtypeItem) holder.checkbox.getTag();
				// A cancelled download leaves the language switched to and enabled, and the row
				// shows the failed state, which bindView repeats through the cancel code.
				item.isDownload = REQUEST_CODE_DOWNLOAD_CANCEL;
				item.percent = 0;
				SubtypeUtils.switchToSubtype(InputMethodSubtypeSettingActivity.this, item.local);
				item.isEnable = true;
				setDownloadFailed(holder, item.isEnable);
			}
		}



		@Override
		public void onFailed(DownloadInfo info) {
			super.onFailed(info);

			if(mAdapter == null){
				return;
			}
			int position = mAdapter.getPositionByLocal(info.local);
			if(position != -1){
				Holder holder = mAdapter.getViewHolderAtPosition(position);
				if(holder == null){
					return;
				}
				SubtypeItem item = (SubtypeItem) holder.checkbox.getTag();
				// No download runs any more, so a rebound row shows the failure too.
				item.isDownload = REQUEST_CODE_DOWNLOAD_DEFAULT;
				item.isEnable = true;
				setDownloadFailed(holder, item.isEnable);
			}

		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for later use by the adapter, the network check and checkDicExist.
		mContext = this.getBaseContext();
		setContentView(R.layout.activity_setting);
		initListView();
		getActionbarManager().setMenuItem(getString(R.string.ranking_title));
		getActionbarManager().setMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InputMethodSubtypeSettingActivity.this, DicRankingActivity.class));
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// On the first resume after onCreate the flag is already set by initListView, so the
		// checks made there are not run twice.
		if(!mIsChecked && mAdapter != null){
			for (int i = 0; i < mAdapter.getCount(); i++) {
				checkDicExist((SubtypeItem) mAdapter.getItem(i));
			}
			mIsChecked = true;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
		mIsChecked = false;
		super.onPause();
	}
	
	/**
	 * Handles taps on a row; each Holder attaches it to its row view, and the row's SubtypeItem is
	 * read back from the checkbox tag.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView checkBox = v.findViewById(R.id.checkbox);
			if(checkBox == null){
				return;
			}
			final SubtypeItem item = (SubtypeItem) checkBox.getTag();
			if(item == null || item.local == null){
				return;
			}
			
			switch(v.getId()){
			case R.id.dict_item_layout:
				// At least one language must stay enabled: tapping the only enabled language just
				// shows a toast, which is built once and reused.
				if(SubtypeUtils.getEnableLanguageList(InputMethodSubtypeSettingActivity.this).size() == 1 && item.isEnable){
					if(mToast == null){
						mToast = Toast.makeText(InputMethodSubtypeSettingActivity.this, 
								R.string.language_keep_one, Toast.LENGTH_SHORT);
					}
					mToast.show();
				} else if (item.isEnable) {
					// 已选中，再次点击，取消选择
					item.isEnable = false;
					if (item.isDownload == REQUEST_CODE_DONWNLOAING) {
						// 下载中，取消下载
						StatisticUtil.onEvent(200107, item.local);
					}
					// The row returns to the default code so a rebind draws a plain unchecked box
					// instead of progress or a status line.
					item.isDownload = REQUEST_CODE_DOWNLOAD_DEFAULT;
					checkBox.setImageResource(R.drawable.subtype_checkbox_unchecked);
					View view = v.findViewById(R.id.dict_download_status_layout);
					view.setVisibility(View.GONE);
					SubtypeUtils.removeLocaleToEnableList(InputMethodSubtypeSettingActivity.this,
							item.local);
					// Any running download for this locale and its language is cancelled, with
					// mDownloadCallback passed along.
					DictionaryUtils.cancelDictionarys(item.local, DictionaryUtils.convertLocale2Lang(item.local), mDownloadCallback);
					mAdapter.notifyDataSetChanged();
				} else {
					//mushroom piano skin
					ITheme theme = ThemeManager.getInstance().getCurrentTheme();
					// With the piano skin active and a locale outside PIANO_LOCAL_LIST, the hint
					// toast is shown and the skin is switched to the default one before the
					// language is enabled.
					if (theme != null && theme instanceof ApkTheme) {
						String themeName = ((ApkTheme) theme).getThemeName();
						if (TextUtils.equals(themeName, "piano") && !checkPianoSupport(item.local)) {
							String strHint = App.instance.getString(R.string.mushroom_language_change_hint_piano) + " " + SubtypeUtils.getDisplayName(item.local) + ".";
							// The toast is rebuilt only when its text changes, e.g. after picking
							// a different language, and the previous one is cancelled first so the
							// old hint is dismissed.
							if(mPianoToast == null || !TextUtils.equals(strHint, mPianoToastText)){
								if (mPianoToast != null) {
									mPianoToast.cancel();
								}
								
								mPianoToastText = strHint;
								mPianoToast = Toast.makeText(App.instance, mPianoToastText, Toast.LENGTH_SHORT);
							}
							
							mPianoToast.show();
							DefaultTheme.convertToDefaultSkin();
						}
					}

					item.isEnable = true;
					checkDicExist(item);//获取是否有词库
					// A usable dictionary means either the Google one, or both the system and
					// emoji ones; then no download starts and the row shows success.
					if (item.isGoogleDicExist || (item.isSysDicExist && item.isEmojiDicExist)) {
						// 词典已存在,不下载
						int position = mAdapter.getPositionByLocal(item.local);
						Holder holder = mAdapter.getViewHolderAtPosition(position);
						setDownloadSucc(holder);
						StatisticUtil.onEvent(200108, item.local);
					} else if (item.googleDicMD5 == null && item.sysDicMD5 == null && item.emojiDicMD5 == null) {
						//该语言没有词库
						int position = mAdapter.getPositionByLocal(item.local);
						Holder holder = mAdapter.getViewHolderAtPosition(position);
						setDownloadSucc(holder);
						StatisticUtil.onEvent(200109, item.local);
					} else {
						// Without a network the row shows the failed state and a toast, yet the
						// language is still enabled and switched to below.
						if (!NetworkUtils.isNetworkAvailable(mContext)) {
							int position = mAdapter.getPositionByLocal(item.local);
							Holder holder = mAdapter.getViewHolderAtPosition(position);
							setDownloadFailed(holder, item.isEnable);
							ToastShowHandler.getInstance().showToast(R.string.setting_subtype_network_error);
						} else {
							if (item.isGoogleDicExist || (item.isSysDicExist && item.isEmojiDicExist)) {
								// 词典已存在,不下载
								int position = mAdapter.getPositionByLocal(item.local);
								Holder holder = mAdapter.getViewHolderAtPosition(position);
								setDownloadSucc(holder);
							} else {
								// The row is marked downloading before the request, so a rebind
								// before the first progress report keeps that state;
								// checkIfUpdateDictionarys then reports through mDownloadCallback.
								item.isDownload = REQUEST_CODE_DONWNLOAING;
								StatisticUtil.onEvent(200019, item.local);
								DictionaryUtils.checkIfUpdateDictionarys(item.local, DictionaryUtils.convertLocale2Lang(item.local), mDownloadCallback, true);
							}
						}
					}
					// 未选中，点击选中
					StatisticUtil.onEvent(200018, item.local);
					// Every selection path, including the one with no network, switches the
					// keyboard to this locale and redraws the list.
					SubtypeUtils.switchToSubtype(InputMethodSubtypeSettingActivity.this, item.local);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			
		
		}
	};
	
	private ListView mListView;

	Toast mPianoToast;
	String mPianoToastText;
	
	SubtypeItemAdapter mAdapter;
	Toast mToast;

	/**
	 * Builds the rows. Enabled subtypes are read from last to first, so they appear in reverse of
	 * the order SubtypeUtils returns them.
	 */
	private void initListView(){
		Map<String, InputMethodSubtype> subTypeMap = SubtypeUtils.getSubtypeMap(this);
		List<InputMethodSubtype> subTypeList = SubtypeUtils.getEnableSubtypeList(this);
		List<SubtypeItem> items = new ArrayList<SubtypeItem>();
		for(int i=subTypeList.size()-1;i>=0;i--){
			SubtypeItem item = new SubtypeItem();
			item.isEnable = true;
			item.local = subTypeList.get(i).getLocale();
			item.title = SubtypeUtils.getDisplayName(subTypeList.get(i), mContext, mContext.getPackageName(), mContext.getApplicationInfo()).toString();
			// Any download left for an enabled locale is cancelled before its state is checked,
			// since each new item starts in the default state and would not show that download's
			// progress.
			DictionaryUtils.cancelDictionarys(item.local, DictionaryUtils.convertLocale2Lang(item.local), mDownloadCallback);
			checkDicExist(item);
			items.add(item);
		}
		// Subtypes not yet enabled are keyed by display name, so the TreeMap lists them
		// alphabetically after the enabled ones; two subtypes with the same name share one key and
		// only the last one put is kept.
		Map<String, Entry<String, InputMethodSubtype>> sortMap = new TreeMap<String, Entry<String, InputMethodSubtype>>();
		Set<Entry<String, InputMethodSubtype>> subTypeSet = subTypeMap.entrySet();
		for(Entry<String, InputMethodSubtype> ent : subTypeSet){
			if(!subTypeList.contains(ent.getValue())){
				sortMap.put(SubtypeUtils.getDisplayName(ent.getValue(), mContext, mContext.getPackageName(), mContext.getApplicationInfo()).toString(), ent);
			}
		}
		Set<String> sortSet = sortMap.keySet();
		for(String key : sortSet){
			Entry<String, InputMethodSubtype> ent = sortMap.get(key);
			SubtypeItem item = new SubtypeItem();
			item.isEnable = false;
			item.local = ent.getValue().getLocale();
			item.title = SubtypeUtils.getDisplayName(ent.getValue(), mContext, mContext.getPackageName(),mContext.getApplicationInfo()).toString();
			checkDicExist(item);
			items.add(item);
		}
		// Presence was just checked for every row, so the following onResume skips its recheck.
		mIsChecked = true;

		mListView = findViewById(R.id.list);
		// The FAQ row below the languages; added before the adapter, as older systems require.
		View faq = getLayoutInflater().inflate(R.layout.item_faq_title, mListView, false);
		((TextView) faq.findViewById(R.id.tv_faq_title)).setText(R.string.setting_faq_title);
		faq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InputMethodSubtypeSettingActivity.this, SettingFaqActivity.class));
			}
		});
		mListView.addFooterView(faq);
		mAdapter = new SubtypeItemAdapter(this, items);
		mListView.setAdapter(mAdapter);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * Download state codes kept in SubtypeItem.isDownload and switched on in bindView; -1 means no
	 * download has started or the row was reset.
	 */
	private static final int REQUEST_CODE_DOWNLOAD_DEFAULT = -1;
	private static final int REQUEST_CODE_DOWNLOAD_SUCC = 0;
	private static final int REQUEST_CODE_DOWNLOAD_CANCEL = 1;
	private static final int REQUEST_CODE_DONWNLOAING = 2;
	private static final int REQUEST_CODE_FINISHED = 3;
	/**
	 * Mutable per-row state shared by the adapter, the click listener and the download callback;
	 * rows are found by exact locale.
	 */
	public static class SubtypeItem {
		public String title;
		public boolean isEnable = false;
		public int event;
		public String local;
		public String googleDicMD5;
		public String sysDicMD5;
		public String emojiDicMD5;
		/**
		 * Holds one of the REQUEST_CODE values above.
		 */
		public int isDownload = REQUEST_CODE_DOWNLOAD_DEFAULT;
		public boolean isGoogleDicExist = false;
		public boolean isSysDicExist = false;
		public boolean isEmojiDicExist = false;
		/**
		 * Last truncated download percent; reset to 0 on success and on cancel.
		 */
		public int percent;
	}
	
	/**
	 * Adapter over the built list of rows; positions are indexes into that list, so getItemId
	 * returns the position itself.
	 */
	class SubtypeItemAdapter extends AbstractHolderAdapter<SubtypeItemAdapter.Holder> {

		private List<SubtypeItem> items;

		public SubtypeItemAdapter(InputMethodSubtypeSettingActivity context, List<SubtypeItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Caches the row's views and registers the shared click listener on the row view.
		 */
		public class Holder extends AbstractHolderAdapter.ViewHolder {
			TextView titleTv;
			ImageView checkbox;
			TextView hintTv;
			ProgressBar downloadProgressBar;
			LinearLayout statusLayout;
			ImageView failedIcon;
			
			public Holder(View v) {
				super(v);
				titleTv = v.findViewById(R.id.title);
				checkbox = v.findViewById(R.id.checkbox);
				hintTv = v.findViewById(R.id.dict_download_hint);
				downloadProgressBar = v.findViewById(R.id.dict_download_progress);
				statusLayout = v.findViewById(R.id.dict_download_status_layout);
				failedIcon = v.findViewById(R.id.dict_download_failed_icon);
				v.setOnClickListener(listener);
			}
		}

		@Override
		protected Holder createViewHolder(int position, ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.custom_checkbox_preference_layout, parent, false);
			return new Holder(v);
		}

		/**
		 * Redraws a row only from its SubtypeItem, so a recycled view shows the state of the item
		 * now bound to it.
		 */
		@Override
		protected void bindView(Holder holder, int position) {
			if (holder == null) return;
			SubtypeItem item = items.get(position);
			holder.titleTv.setText(item.title);
			// The tag is how the click listener and the download callback find the item behind a
			// view.
			holder.checkbox.setTag(item);
			switch (item.isDownload) {
			case REQUEST_CODE_DOWNLOAD_CANCEL:
				setDownloadFailed(holder, item.isEnable);
				break;
			case REQUEST_CODE_DOWNLOAD_SUCC:
				setDownloadSucc(holder);
				break;
			case REQUEST_CODE_FINISHED:
				break;
			case REQUEST_CODE_DONWNLOAING:
				// The progress bar appears only once a nonzero percent has been stored.
				if (item.percent > 0) {
					holder.downloadProgressBar.setVisibility(View.VISIBLE);
					holder.downloadProgressBar.setProgress(item.percent);
					holder.checkbox.setImageResource(R.drawable.setting_dict_download_selector);
					holder.statusLayout.setVisibility(View.GONE);
				}
				break;
			case REQUEST_CODE_DOWNLOAD_DEFAULT:
			default:
				// With no download code, an enabled row shows success when a usable dictionary
				// exists, failed when the list names one that is missing, and otherwise a plain
				// checkbox; disabled rows always get the plain checkbox.
				if (item.isEnable && (item.isGoogleDicExist || (item.isSysDicExist && item.isEmojiDicExist))) {
					setDownloadSucc(holder);
				} else if (item.isEnable && (item.googleDicMD5 != null || (item.sysDicMD5 != null && item.emojiDicMD5 != null))) {
					setDownloadFailed(holder, item.isEnable);
				} else {
					holder.checkbox.setImageResource(item.isEnable ?
							R.drawable.subtype_checkbox_checked : R.drawable.subtype_checkbox_unchecked);
					holder.downloadProgressBar.setVisibility(View.GONE);
					holder.statusLayout.setVisibility(View.GONE);
				}
				break;
			}

		}
		
		/**
		 * Linear search for the first row whose locale equals local exactly; returns -1 when none
		 * matches or the list is null.
		 */
		public int getPositionByLocal(String local) {
			if (items != null) {
				for (int i=0;i<items.size();i++) {
					if (TextUtils.equals(local, items.get(i).local)) {
						return i;
					}
				}
			}
			return -1;
		}
		
		/**
		 * Collects every row whose locale converts to lang; returns null rather than an empty list
		 * when nothing matches.
		 */
		public List<Integer> getAllPositionByLocal(String lang){
			List<Integer> result = new ArrayList<Integer>();
			if (items != null) {
				for (int i=0;i<items.size();i++) {
					if(TextUtils.equals(lang,  DictionaryUtils.convertLocale2Lang(items.get(i).local))){
						result.add(i);
					}
				}
			}
			return result.size() > 0 ? result : null;
		}
	}
	

	/**
	 * Shows the failed hint and icon and hides progress; the checkbox follows isEnable, so an
	 * enabled row keeps its check next to the failure.
	 */
	final void setDownloadFailed(Holder holder, boolean isEnable) {
		holder.downloadProgressBar.setVisibility(View.GONE);
		holder.checkbox.setImageResource(isEnable ?
				R.drawable.subtype_checkbox_checked : R.drawable.subtype_checkbox_unchecked);
		holder.hintTv.setVisibility(View.VISIBLE);
		holder.hintTv.setText(R.string.setting_subtype_dowload_failed);
		holder.hintTv.setTextColor(getResources().getColor(R.color.setting_dict_download_failed));
		holder.failedIcon.setVisibility(View.VISIBLE);
		holder.statusLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the success hint without the failure icon, hides progress and always draws a checked
	 * box.
	 */
	final void setDownloadSucc(Holder holder) {
		holder.downloadProgressBar.setVisibility(View.GONE);
		holder.failedIcon.setVisibility(View.GONE);
		holder.statusLayout.setVisibility(View.VISIBLE);
		holder.hintTv.setVisibility(View.VISIBLE);
		holder.hintTv.setText(R.string.setting_subtype_dowload_succ);
		holder.hintTv.setTextColor(getResources().getColor(R.color.setting_dict_download_succ));
		holder.checkbox.setVisibility(View.VISIBLE);
		holder.checkbox.setImageResource(R.drawable.subtype_checkbox_checked);
	}
}
