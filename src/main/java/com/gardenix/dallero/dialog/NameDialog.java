/*
 * Offers a name for a new item. It builds 100 candidates by pairing each of 10 adjectives with
 * each of 10 nouns, in Chinese when the default language is "zh" and in English otherwise. One
 * candidate is picked at random and put in an input field limited by NameLengthFilter, and the
 * refresh button swaps in another. Confirming sets willCreat and stores the edited text in
 * selectName; both are read through getters after dismissal.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gardenix.dallero.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameDialog extends BaseDialog {

	private EditText mTv_name;
	private ImageButton mIb_refresh;
	private String[] zhAdjectives = new String[]{"美美的", "奔跑的", "帅气的", "变身的", "疯狂的", "旋转的", "打怪的", "亮晶晶的", "穿越的", "哭鼻子的"};
	private String[] zhNouns = new String[]{"狗狗", "气球", "魔法", "奥特曼", "星星", "不倒翁", "军团", "王子", "超人", "小精灵"};
	private String[] enAdjectives = new String[]{"pretty", "running", "handsome", "fantastic", "crazy", "whirly", "smart", "twinkling", "flying", "happy"};
	private String[] enNouns = new String[]{"doggy", "balloon", "magic", "Spider-Man", "star", "car", "army", "prince", "superman", "angel"};

	private List<String> mNames;

	public boolean isWillCreat() {
		return willCreat;
	}

	private boolean willCreat;

	public NameDialog(Context context, int type) {
		super(context, type);
	}

	@Override
	protected View generateView() {
		// Keeps the soft keyboard hidden when the dialog opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return LayoutInflater.from(mContext).inflate(R.layout.dialog_name, null);
	}

	private String selectName;

	public String getSelectName() {
		return selectName;
	}

	@Override
	protected void initSelfView() {
		this.mTv_title.setText(this.mContext.getString(R.string.string_68));
		this.mTv_name = (EditText) findViewById(R.id.et_input);
		this.mTv_name.setFilters(new InputFilter[] { new NameLengthFilter(20) });
		this.mIb_refresh = (ImageButton) findViewById(R.id.ib_refresh);
		this.mIb_play.setVisibility(View.GONE);
	}

	private class NameLengthFilter implements InputFilter {

		/**
		 * Characters in this range count as 2 toward MAX_EN, and all others count as 1.
		 */
		String regEx = "[\\u4e00-\\u9fa5]";
		int MAX_EN;

		public NameLengthFilter(int maxEn) {
			// 最大英文个数 一个中文为2个英文
			MAX_EN = maxEn;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			int sourceIndex = 0;
			int count = 0;
			// Weighs the whole current text and the whole incoming text, not just the replaced
			// span.
			int destCount = dest.toString().length()
					+ getChineseCount(dest.toString());
			int sourceCount = source.toString().length()
					+ getChineseCount(source.toString());
			// Over the limit, keeps as much of source as fits. With 18 units used and source "美a",
			// count is 2, so "美" uses both and "美" is returned. With 19 used, "美" drives count to
			// -1, so it is dropped and "" is returned. If dest already exceeds MAX_EN, count
			// starts negative and "" is returned.
			if (destCount + sourceCount > MAX_EN) {
				count = MAX_EN - destCount;
				StringBuilder sb = new StringBuilder();
				while (count > 0) {
					char c = source.charAt(sourceIndex);
					String s = String.valueOf(c);
					if (isChinest(s)) {
						count = count - 2;
						if (count >= 0)
							sb.append(c);
					} else {
						count = count - 1;
						sb.append(c);
					}
					sourceIndex++;
				}
				return sb.toString();
			}
			return source;
		}

		/**
		 * 获取字符串中中文的个数
		 */
		private int getChineseCount(String str) {
			int count = 0;
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			while (m.find()) {
				// The pattern has no groups, so groupCount is 0 and each match adds exactly 1.
				for (int i = 0; i <= m.groupCount(); i++) {
					count = count + 1;
				}
			}
			return count;
		}

		private boolean isChinest(String source) {
			return Pattern.matches(regEx, source);
		}
	}

	@Override
	protected void initSeleListener() {
		this.mIb_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Math.random is below 1, so the index runs from 0 to 99, covering all 100 names.
				// selectName is not updated here; dosure reads the field's text instead.
				int random = (int) (Math.random() * 100);
				mTv_name.setText(mNames.get(random));
				Editable etable = mTv_name.getText();
				Selection.setSelection(etable, etable.length()); // 调整光标
			}
		});
	}

	@Override
	protected void initdata() {
		// mNames is built here, so the refresh button depends on initdata having run before it is
		// clicked.
		initNameDate();
		int random = (int) (Math.random() * 100);
		selectName = mNames.get(random);
		this.mTv_name.setText(selectName);
		Editable etable = mTv_name.getText();
		Selection.setSelection(etable, etable.length()); // 调整光标
	}

	private void initNameDate() {
		mNames = new ArrayList<String>();
		// Chinese pairs are joined directly, and English pairs with a space, e.g. "happy star".
		if (Locale.getDefault().getLanguage().equals("zh")) {
			for (String n1 : zhAdjectives)
				for (String n2 : zhNouns)
					mNames.add(n1 + n2);
		} else{
			for (String n1 : enAdjectives)
				for (String n2 : enNouns)
					mNames.add(n1 + " " + n2);
		}

	}

	@Override
	protected void doPlay() {
	}

	@Override
	protected void dosure() {
		// Marks the dialog as confirmed and takes whatever the user left in the field, which may
		// differ from the random pick.
		willCreat = true;
		selectName = mTv_name.getText().toString();
		dismiss();
	}
}
