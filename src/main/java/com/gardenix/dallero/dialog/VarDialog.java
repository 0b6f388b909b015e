/*
 * Backs a dialog that edits a variable block: the user picks one of five variables, an operator
 * and a value. There is no operator when mType is 16; mType 17 uses the first operator row and any
 * other type the second. The value is typed digits, another variable, or a pair of bounds set with
 * plus and minus steppers. initdata copies params into the fields, each listener changes one field
 * and calls initTitleValue to redraw the preview row, and dosure writes the fields back into
 * params for the save listener. The init* view lookups must run before initSeleListener and
 * initdata, which use those views.
 */
package com.gardenix.dallero.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenix.dallero.R;

public class VarDialog extends BaseDialog {

	/**
	 * Selectors for the three value types; their selected state mirrors valueType 1, 2 and 3.
	 */
	protected ImageButton mIb_vartype_01, mIb_vartype_02, mIb_vartype_03;

	/**
	 * Icons of the preview rows: the first digit after var_ is title minus one (layouts 1 to 4
	 * shown as 0 to 3) and the second digit is the slot in that layout.
	 */
	protected ImageView mIv_var_00, mIv_var_01, mIv_var_10, mIv_var_20,
			mIv_var_22, mIv_var_30, mIv_var_31, mIv_var_21;

	/**
	 * Operator rows; mLl_op1 is shown for mType 17, mLl_op2 for other types except 16, and operate
	 * is the selected child's position plus one.
	 */
	protected LinearLayout mLl_op1, mLl_op2;

	private LinearLayout mLl_var;

	/**
	 * Steppers for the lower (_01) and upper (_02) bound of a type-3 value; both a tap and a hold
	 * step them.
	 */
	private ImageButton mIb_pilus_01, mIb_pilus_02, mIb_minus_01,
			mIb_minus_02;

	/**
	 * Show value30 and value31; refreshed after every step and after a type-3 reset.
	 */
	private TextView mTv_input_01, mTv_input_02;

	/**
	 * mRl_varvalue_01 holds the digit-key rows for type 1, _02 the five variable choices for type
	 * 2, and _03 is the panel for type 3; only the one matching valueType is visible.
	 */
	private RelativeLayout mRl_vartype, mRl_varvalue_01, mRl_varvalue_02,
			mRl_varvalue_03;

	protected TextView mTv_var_11, mTv_var_32;

	/**
	 * Four alternative preview rows; initTitleValue always shows exactly one, chosen by title.
	 */
	protected LinearLayout mLl_var_title1, mLl_var_title2, mLl_var_title3,
			mLl_var_title4;

	/**
	 * Labels of the two operation layouts, whose text initTitleValue picks from mType.
	 */
	private TextView mTv_var_title_03, mTv_var_title_04;

	/**
	 * Shown instead of the operator rows when mType is 16.
	 */
	protected TextView mTv_assign;

	/**
	 * One repeater shared by all four steppers; setView retargets it before each long press.
	 */
	private VarRunnable mVarRunnable;

	/**
	 * var and operate are 1-based positions in their rows, and operate is 0 for mType 16. title
	 * selects which of the four preview layouts is shown and is recomputed by initTitleValue.
	 */
	protected int var, operate, valueType, title = 2;
	/**
	 * Type-1 value as typed text, at most four characters counting a leading minus; holds "0" when
	 * nothing has been typed.
	 */
	protected StringBuffer value1 = new StringBuffer();
	/**
	 * value2 is the chosen variable, 1 to 5, for type 2. value30 and value31 are the bounds for
	 * type 3, and the steppers never move one toward the other closer than a gap of 1.
	 */
	protected int value2, value30, value31;

	protected TextView mTv_reset;
	
	/**
	 * These defaults remain for every value type not loaded from params, so switching type in the
	 * dialog starts from "0", variable 1, or bounds 0 and 10.
	 */
	public VarDialog(Context context, int type) {
		super(context, type);
		value1.append("0");
		value2 = 1;
		value30 = 0;
		value31 = 10;
	}

	@Override
	protected View generateView() {
		return LayoutInflater.from(mContext).inflate(R.layout.dialog_var, null);
	}

	@Override
	protected void initSelfView() {
		// Each init* step only looks up views; initVarReset also attaches the reset listener here
		// rather than in initSeleListener.
		initTitle();
		initVar();
		initOP();
		initVarType();
		initVarValue();
		initVarReset();
		// doPlay does nothing in this dialog, so its play button is hidden.
		mIb_play.setVisibility(View.GONE);
	}

	protected void initTitle() {
		mLl_var_title1 = (LinearLayout) findViewById(R.id.ll_var_title1);
		mLl_var_title2 = (LinearLayout) findViewById(R.id.ll_var_title2);
		mLl_var_title3 = (LinearLayout) findViewById(R.id.ll_var_title3);
		mLl_var_title4 = (LinearLayout) findViewById(R.id.ll_var_title4);

		mIv_var_00 = (ImageView) findViewById(R.id.iv_var_00);
		mIv_var_01 = (ImageView) findViewById(R.id.iv_var_01);

		mIv_var_10 = (ImageView) findViewById(R.id.iv_var_10);
		mTv_var_11 = (TextView) findViewById(R.id.tv_var_11);

		mIv_var_20 = (ImageView) findViewById(R.id.iv_var_20);
		mIv_var_21 = (ImageView) findViewById(R.id.iv_var_21);
		mIv_var_22 = (ImageView) findViewById(R.id.iv_var_22);

		mIv_var_30 = (ImageView) findViewById(R.id.iv_var_30);
		mIv_var_31 = (ImageView) findViewById(R.id.iv_var_31);
		mTv_var_32 = (TextView) findViewById(R.id.tv_var_32);

		mTv_var_title_03 = (TextView) findViewById(R.id.tv_var_title_03);
		mTv_var_title_04 = (TextView) findViewById(R.id.tv_var_title_04);
	}

	protected void initVar() {
		mLl_var = (LinearLayout) findViewById(R.id.ll_var);
	}

	protected void initOP() {
		mLl_op1 = (LinearLayout) findViewById(R.id.ll_op1);
		mLl_op2 = (LinearLayout) findViewById(R.id.ll_op2);
		mTv_assign = (TextView) findViewById(R.id.tv_assign);
	}

	protected void initVarType() {
		mRl_vartype = (RelativeLayout) findViewById(R.id.rl_vartype);
		mIb_vartype_01 = (ImageButton) findViewById(R.id.ib_vartype_01);
		mIb_vartype_02 = (ImageButton) findViewById(R.id.ib_vartype_02);
		mIb_vartype_03 = (ImageButton) findViewById(R.id.ib_vartype_03);
	}

	protected void initVarValue() {
		mRl_varvalue_01 = (RelativeLayout) findViewById(R.id.rl_varvalue_01);
		mRl_varvalue_02 = (RelativeLayout) findViewById(R.id.rl_varvalue_02);
		mRl_varvalue_03 = (RelativeLayout) findViewById(R.id.rl_varvalue_03);

		mIb_pilus_01 = (ImageButton) findViewById(R.id.ib_pilus_01);
		mIb_pilus_02 = (ImageButton) findViewById(R.id.ib_pilus_02);
		mIb_minus_01 = (ImageButton) findViewById(R.id.ib_minus_01);
		mIb_minus_02 = (ImageButton) findViewById(R.id.ib_minus_02);

		mTv_input_01 = (TextView) findViewById(R.id.tv_input_01);
		mTv_input_02 = (TextView) findViewById(R.id.tv_input_02);
	}

	protected void initVarReset() {
		mTv_reset = (TextView) findViewById(R.id.tv_reset);
		mTv_reset.setOnClickListener(new VarResetClickListener());
	}

	@Override
	protected void initSeleListener() {
		// One listener instance serves every variable button and tells them apart by view id.
		VarClickListener varClickListener = new VarClickListener();
		for (int i = 0; i < mLl_var.getChildCount(); i++) {
			mLl_var.getChildAt(i).setOnClickListener(varClickListener);
		}

		VarOperateClickListener varOperateClickListener = new VarOperateClickListener();
		for (int i = 0; i < mLl_op1.getChildCount(); i++) {
			mLl_op1.getChildAt(i).setOnClickListener(varOperateClickListener);
		}
		for (int i = 0; i < mLl_op2.getChildCount(); i++) {
			mLl_op2.getChildAt(i).setOnClickListener(varOperateClickListener);
		}

		VarValueTypeClickListener varValueTypeClickListener = new VarValueTypeClickListener();
		mIb_vartype_01.setOnClickListener(varValueTypeClickListener);
		mIb_vartype_02.setOnClickListener(varValueTypeClickListener);
		mIb_vartype_03.setOnClickListener(varValueTypeClickListener);

		// Digit keys sit one level deeper, inside the LinearLayout rows of mRl_varvalue_01; direct
		// children that are not LinearLayouts get no listener.
		VarValueClickListener1 varValueClickListener1 = new VarValueClickListener1();
		for (int i = 0; i < mRl_varvalue_01.getChildCount(); i++) {
			View view = mRl_varvalue_01.getChildAt(i);
			if (view instanceof LinearLayout) {
				for (int j = 0; j < ((LinearLayout) view).getChildCount(); j++) {

					((LinearLayout) view).getChildAt(j).setOnClickListener(
							varValueClickListener1);

				}
			}
		}

		VarValueClickListener2 varValueClickListener2 = new VarValueClickListener2();
		for (int i = 0; i < mRl_varvalue_02.getChildCount(); i++) {
			mRl_varvalue_02.getChildAt(i).setOnClickListener(
					varValueClickListener2);
		}

		VarValueClickListener3 varValueClickListener3 = new VarValueClickListener3();
		mIb_pilus_01.setOnClickListener(varValueClickListener3);
		mIb_pilus_02.setOnClickListener(varValueClickListener3);
		mIb_minus_01.setOnClickListener(varValueClickListener3);
		mIb_minus_02.setOnClickListener(varValueClickListener3);

		// Each stepper carries three listeners: a click steps once, a long click starts
		// VarRunnable repeating, and the touch listener stops it when the finger lifts or the
		// gesture is cancelled.
		VarLongClickListener varLongClickListener = new VarLongClickListener();
		mIb_pilus_01.setOnLongClickListener(varLongClickListener);
		mIb_pilus_02.setOnLongClickListener(varLongClickListener);
		mIb_minus_01.setOnLongClickListener(varLongClickListener);
		mIb_minus_02.setOnLongClickListener(varLongClickListener);
		// Must exist before any long press, since VarLongClickListener posts it without a null
		// check.
		mVarRunnable = new VarRunnable();

		VarTouchListener varTouchListener = new VarTouchListener();
		mIb_pilus_01.setOnTouchListener(varTouchListener);
		mIb_pilus_02.setOnTouchListener(varTouchListener);
		mIb_minus_01.setOnTouchListener(varTouchListener);
		mIb_minus_02.setOnTouchListener(varTouchListener);
	}

	/**
	 * initTitleValue reads var, operate, valueType and the value fields, so it runs after they are
	 * all loaded.
	 */
	@Override
	protected void initdata() {
		initVarData();
		initOperate();
		initValueType();
		initValueData();
		initTitleValue();
	}

	protected void initVarData() {
		// params[0] is the 1-based variable number; "3" selects the third child of mLl_var.
		var = Integer.valueOf(params[0]);
		mLl_var.getChildAt(var - 1).setSelected(true);
	}

	/**
	 * The params layout depends on mType: for 16 it is [var, valueType, value], otherwise [var,
	 * operate, valueType, value].
	 */
	protected void initOperate() {

		if (mType != 16) {
			mTv_assign.setVisibility(View.GONE);
			operate = Integer.valueOf(params[1]);
			if (mType == 17) {
				mLl_op1.setVisibility(View.VISIBLE);
				mLl_op2.setVisibility(View.GONE);

				// operate is 1-based, so operate 2 selects the second button of the visible row.
				mLl_op1.getChildAt(operate - 1).setSelected(true);
			} else {
				mLl_op1.setVisibility(View.GONE);
				mLl_op2.setVisibility(View.VISIBLE);

				mLl_op2.getChildAt(operate - 1).setSelected(true);
			}
		} else {
			// Assignment has no operator; 0 matches none of the operator branches in
			// initTitleValue.
			operate = 0;
			mTv_assign.setVisibility(View.VISIBLE);
			mLl_op1.setVisibility(View.GONE);
			mLl_op2.setVisibility(View.GONE);
		}
	}

	protected void initValueType() {
		// The value type's index moves down by one for mType 16 because that layout has no
		// operator entry.
		if (mType == 16) {
			valueType = Integer.valueOf(params[1]);
		} else {
			valueType = Integer.valueOf(params[2]);
		}
		// Everything is hidden first so only the panel for valueType shows; a valueType outside 1
		// to 3 leaves all panels hidden and no type selected.
		mRl_varvalue_01.setVisibility(View.GONE);
		mRl_varvalue_02.setVisibility(View.GONE);
		mRl_varvalue_03.setVisibility(View.GONE);
		mTv_reset.setVisibility(View.GONE);
		switch (valueType) {
		case 1:
			mIb_vartype_01.setSelected(true);
			mRl_varvalue_01.setVisibility(View.VISIBLE);
			mTv_reset.setVisibility(View.VISIBLE);
			// The reset label text differs between the typed value and the bound pair; type 2 has
			// nothing to reset.
			mTv_reset.setText(mContext.getString(R.string.string_23));
			break;
		case 2:
			mIb_vartype_02.setSelected(true);
			mRl_varvalue_02.setVisibility(View.VISIBLE);
			mTv_reset.setVisibility(View.GONE);
			break;
		case 3:
			mIb_vartype_03.setSelected(true);
			mRl_varvalue_03.setVisibility(View.VISIBLE);
			mTv_reset.setVisibility(View.VISIBLE);
			mTv_reset.setText(mContext.getString(R.string.string_22));
			break;
		}
	}

	protected void initValueData() {
		String value = null;
		if (mType == 16) {
			value = params[2];
		} else {
			value = params[3];
		}
		if (valueType == 1) {
			// Drops the constructor's "0" so the loaded text replaces it instead of following it:
			// "-12" from params gives "-12", not "0-12".
			value1.deleteCharAt(0);
			value1.append(value);
		} else if (valueType == 2) {
			value2 = Integer.valueOf(value);
		} else {
			// Type-3 values are stored as "low,high": "2,8" gives value30 2 and value31 8. Any
			// valueType other than 1 or 2 is parsed this way.
			String[] split = value.split(",");
			value30 = Integer.valueOf(split[0]);
			value31 = Integer.valueOf(split[1]);
		}
		// Runs for every value type so the type-2 panel and the bound inputs show values if the
		// user switches type; for a non-type-2 value this selects the default first choice.
		mRl_varvalue_02.getChildAt(value2 - 1).setSelected(true);
		mTv_input_01.setText(String.valueOf(value30));
		mTv_input_02.setText(String.valueOf(value31));
	}

	/**
	 * Picks one of four preview layouts from mType and valueType and fills it: 1 and 2 for
	 * assignment (mType 16) with a variable or another value, 3 and 4 for operations with the same
	 * split. Every listener calls it after a change, so the preview follows the fields.
	 */
	private void initTitleValue() {
		mLl_var_title1.setVisibility(View.GONE);
		mLl_var_title2.setVisibility(View.GONE);
		mLl_var_title3.setVisibility(View.GONE);
		mLl_var_title4.setVisibility(View.GONE);
		if (mType == 16) {
			if (valueType == 2) {
				title = 1;
				mLl_var_title1.setVisibility(View.VISIBLE);
			} else {
				title = 2;
				mLl_var_title2.setVisibility(View.VISIBLE);
			}
		} else {
			if (valueType == 2) {
				title = 3;
				mLl_var_title3.setVisibility(View.VISIBLE);
			} else {
				title = 4;
				mLl_var_title4.setVisibility(View.VISIBLE);
			}
			// Both operation layouts get the same label, chosen by mType.
			if (mType == 17) {
				mTv_var_title_03.setText(mContext.getString(R.string.string_32));
				mTv_var_title_04.setText(mContext.getString(R.string.string_32));
			} else if (mType == 16) {
				mTv_var_title_03.setText(mContext.getString(R.string.string_18));
				mTv_var_title_04.setText(mContext.getString(R.string.string_18));
			} else {
				mTv_var_title_03.setText(mContext.getString(R.string.string_20));
				mTv_var_title_04.setText(mContext.getString(R.string.string_20));
			}
		}
		// Variable numbers 1 to 4 map to their own icon and any other number, 5 included, gets
		// variable5_30; the same mapping repeats for every variable slot below.
		if (title == 1) {
			if (var == 1) {
				mIv_var_00.setImageResource(R.drawable.variable1_30);
			} else if (var == 2) {
				mIv_var_00.setImageResource(R.drawable.variable2_30);
			} else if (var == 3) {
				mIv_var_00.setImageResource(R.drawable.variable3_30);
			} else if (var == 4) {
				mIv_var_00.setImageResource(R.drawable.variable4_30);
			} else {
				mIv_var_00.setImageResource(R.drawable.variable5_30);
			}

			if (value2 == 1) {
				mIv_var_01.setImageResource(R.drawable.variable1_30);
			} else if (value2 == 2) {
				mIv_var_01.setImageResource(R.drawable.variable2_30);
			} else if (value2 == 3) {
				mIv_var_01.setImageResource(R.drawable.variable3_30);
			} else if (value2 == 4) {
				mIv_var_01.setImageResource(R.drawable.variable4_30);
			} else {
				mIv_var_01.setImageResource(R.drawable.variable5_30);
			}
		} else if (title == 2) {
			if (var == 1) {
				mIv_var_10.setImageResource(R.drawable.variable1_30);
			} else if (var == 2) {
				mIv_var_10.setImageResource(R.drawable.variable2_30);
			} else if (var == 3) {
				mIv_var_10.setImageResource(R.drawable.variable3_30);
			} else if (var == 4) {
				mIv_var_10.setImageResource(R.drawable.variable4_30);
			} else {
				mIv_var_10.setImageResource(R.drawable.variable5_30);
			}
			if (valueType == 1) {
				mTv_var_11.setText(value1.toString());
			} else {
				// Title 2 is used only for non-type-2 values, so anything but typed digits shows
				// as the bounds: 0 and 10 give "(0,10)" followed by string_24.
				StringBuffer sb = new StringBuffer();
				sb.append("(").append(value30).append(",").append(value31)
						.append(")").append(mContext.getString(R.string.string_24));
				mTv_var_11.setText(sb.toString());
			}
		} else if (title == 3) {
			if (var == 1) {
				mIv_var_20.setImageResource(R.drawable.variable1_30);
			} else if (var == 2) {
				mIv_var_20.setImageResource(R.drawable.variable2_30);
			} else if (var == 3) {
				mIv_var_20.setImageResource(R.drawable.variable3_30);
			} else if (var == 4) {
				mIv_var_20.setImageResource(R.drawable.variable4_30);
			} else {
				mIv_var_20.setImageResource(R.drawable.variable5_30);
			}
			// mType 17 uses math9 to math12 for operate 1 to 4, other types math13 to math16; any
			// other operate leaves the icon as it was.
			if (mType == 17) {
				if (operate == 1) {
					mIv_var_21.setImageResource(R.drawable.math9);
				} else if (operate == 2) {
					mIv_var_21.setImageResource(R.drawable.math10);
				} else if (operate == 3) {
					mIv_var_21.setImageResource(R.drawable.math11);
				} else if (operate == 4) {
					mIv_var_21.setImageResource(R.drawable.math12);
				}
			} else {
				if (operate == 1) {
					mIv_var_21.setImageResource(R.drawable.math13);
				} else if (operate == 2) {
					mIv_var_21.setImageResource(R.drawable.math14);
				} else if (operate == 3) {
					mIv_var_21.setImageResource(R.drawable.math15);
				} else if (operate == 4) {
					mIv_var_21.setImageResource(R.drawable.math16);
				}
			}
			if (value2 == 1) {
				mIv_var_22.setImageResource(R.drawable.variable1_30);
			} else if (value2 == 2) {
				mIv_var_22.setImageResource(R.drawable.variable2_30);
			} else if (value2 == 3) {
				mIv_var_22.setImageResource(R.drawable.variable3_30);
			} else if (value2 == 4) {
				mIv_var_22.setImageResource(R.drawable.variable4_30);
			} else {
				mIv_var_22.setImageResource(R.drawable.variable5_30);
			}
		} else {
			if (var == 1) {
				mIv_var_30.setImageResource(R.drawable.variable1_30);
			} else if (var == 2) {
				mIv_var_30.setImageResource(R.drawable.variable2_30);
			} else if (var == 3) {
				mIv_var_30.setImageResource(R.drawable.variable3_30);
			} else if (var == 4) {
				mIv_var_30.setImageResource(R.drawable.variable4_30);
			} else {
				mIv_var_30.setImageResource(R.drawable.variable5_30);
			}

			// Same operator icon choice as in the title-3 layout.
			if (mType == 17) {
				if (operate == 1) {
					mIv_var_31.setImageResource(R.drawable.math9);
				} else if (operate == 2) {
					mIv_var_31.setImageResource(R.drawable.math10);
				} else if (operate == 3) {
					mIv_var_31.setImageResource(R.drawable.math11);
				} else if (operate == 4) {
					mIv_var_31.setImageResource(R.drawable.math12);
				}
			} else {
				if (operate == 1) {
					mIv_var_31.setImageResource(R.drawable.math13);
				} else if (operate == 2) {
					mIv_var_31.setImageResource(R.drawable.math14);
				} else if (operate == 3) {
					mIv_var_31.setImageResource(R.drawable.math15);
				} else if (operate == 4) {
					mIv_var_31.setImageResource(R.drawable.math16);
				}
			}
			if (valueType == 1) {
				mTv_var_32.setText(value1.toString());
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("(").append(value30).append(",").append(value31)
						.append(")").append(mContext.getString(R.string.string_24));
				mTv_var_32.setText(sb.toString());
			}
		}
	}

	/**
	 * Nothing to preview; the play button is hidden in initSelfView.
	 */
	@Override
	protected void doPlay() {

	}

	@Override
	protected void dosure() {
		dismiss();
		this.params[0] = String.valueOf(var);
		// Written back in the layout initOperate and initValueType read, and only for the current
		// valueType, so values entered under other types are dropped; bounds go out as "low,high",
		// e.g. "0,10".
		if (mType == 16) {
			this.params[1] = String.valueOf(valueType);
			switch (valueType) {
			case 1:
				this.params[2] = value1.toString();
				break;
			case 2:
				this.params[2] = String.valueOf(value2);
				break;
			case 3:
				this.params[2] = value30 + "," + value31;
				break;
			}
		} else {
			this.params[1] = String.valueOf(operate);
			this.params[2] = String.valueOf(valueType);
			switch (valueType) {
			case 1:
				this.params[3] = value1.toString();
				break;
			case 2:
				this.params[3] = String.valueOf(value2);
				break;
			case 3:
				this.params[3] = value30 + "," + value31;
				break;
			}
		}
		// Hands the updated array back together with this dialog's id and blockId.
		mOnSaveParamsListener.onSaveParams(this.id, this.blockId, this.params);
	}

	/**
	 * Handles the type-1 keypad: edits value1 in place and redraws the preview.
	 */
	private class VarValueClickListener1 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Finds the pressed key by matching its id against every key in the keypad rows, then
			// takes its label text as the input.
			for (int i = 0; i < mRl_varvalue_01.getChildCount(); i++) {
				View view = mRl_varvalue_01.getChildAt(i);
				if (view instanceof LinearLayout) {
					for (int j = 0; j < ((LinearLayout) view).getChildCount(); j++) {
						if (v.getId() == ((LinearLayout) view).getChildAt(j)
								.getId()) {
							String text = ((TextView) v).getText().toString();
							// The "—" key toggles a leading minus: it is never added to "0" or to a
							// full value, and a second press removes the first character, which is
							// then the "-".
							if (text.equals("—")) {
								if (value1.indexOf("-") == -1) {
									if (!value1.toString().equals("0") && value1.length() < 4) {
										value1.insert(0, "-");
									}
								} else {
									value1.deleteCharAt(0);
								}
							} else {
								// Digits are refused once the text has four characters, so "-123"
								// or "1234" accept no more. Typing onto "0" replaces it: "0" then
								// "7" gives "7", and "0" then "0" stays "0".
								if (value1.length() < 4) {
									if (value1.toString().equals("0")) {
										value1.deleteCharAt(0);
									}
									value1.append(text);
								}
							}
						}
					}
				}
			}
			initTitleValue();
		}

	}

	/**
	 * Type-2 chooser: clears all five, selects the pressed one and maps its id to value2 1 to 5;
	 * an unknown id keeps the old value2.
	 */
	private class VarValueClickListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < mRl_varvalue_02.getChildCount(); i++) {
				mRl_varvalue_02.getChildAt(i).setSelected(false);
			}
			v.setSelected(true);
			switch (v.getId()) {
			case R.id.ib_varvalue_01:
				value2 = 1;
				break;
			case R.id.ib_varvalue_02:
				value2 = 2;
				break;
			case R.id.ib_varvalue_03:
				value2 = 3;
				break;
			case R.id.ib_varvalue_04:
				value2 = 4;
				break;
			case R.id.ib_varvalue_05:
				value2 = 5;
				break;
			}
			initTitleValue();
		}

	}

	/**
	 * Repeats initValueType's panel switching for a tap; value1, value2 and the bounds are kept,
	 * so switching back shows the earlier entry.
	 */
	private class VarValueTypeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			mRl_varvalue_01.setVisibility(View.GONE);
			mRl_varvalue_02.setVisibility(View.GONE);
			mRl_varvalue_03.setVisibility(View.GONE);
			mTv_reset.setVisibility(View.GONE);
			mIb_vartype_01.setSelected(false);
			mIb_vartype_02.setSelected(false);
			mIb_vartype_03.setSelected(false);
			v.setSelected(true);
			switch (v.getId()) {
			case R.id.ib_vartype_01:
				valueType = 1;
				mRl_varvalue_01.setVisibility(View.VISIBLE);
				mTv_reset.setVisibility(View.VISIBLE);
				mTv_reset.setText(mContext.getString(R.string.string_23));
				break;
			case R.id.ib_vartype_02:
				valueType = 2;
				mRl_varvalue_02.setVisibility(View.VISIBLE);
				mTv_reset.setVisibility(View.GONE);
				break;
			case R.id.ib_vartype_03:
				valueType = 3;
				mRl_varvalue_03.setVisibility(View.VISIBLE);
				mTv_reset.setVisibility(View.VISIBLE);
				mTv_reset.setText(mContext.getString(R.string.string_22));
				break;
			}
			initTitleValue();
		}

	}

	/**
	 * Clears every variable button before selecting the pressed one so only one stays selected;
	 * var becomes 1 to 5 by id.
	 */
	private class VarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < mLl_var.getChildCount(); i++) {
				mLl_var.getChildAt(i).setSelected(false);
			}
			v.setSelected(true);
			switch (v.getId()) {
			case R.id.ib_var_01:
				var = 1;
				break;
			case R.id.ib_var_02:
				var = 2;
				break;
			case R.id.ib_var_03:
				var = 3;
				break;
			case R.id.ib_var_04:
				var = 4;
				break;
			case R.id.ib_var_05:
				var = 5;
				break;
			}
			initTitleValue();
		}

	}

	private class VarOperateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both rows are cleared even though only one is visible; operate then becomes the
			// pressed button's 1-based position in whichever row holds its id.
			for (int i = 0; i < mLl_op1.getChildCount(); i++) {
				mLl_op1.getChildAt(i).setSelected(false);
			}
			for (int i = 0; i < mLl_op2.getChildCount(); i++) {
				mLl_op2.getChildAt(i).setSelected(false);
			}
			v.setSelected(true);
			for (int i = 0; i < mLl_op1.getChildCount(); i++) {
				if (mLl_op1.getChildAt(i).getId() == v.getId()) {
					operate = i + 1;
					initTitleValue();
					return;
				}
			}
			for (int i = 0; i < mLl_op2.getChildCount(); i++) {
				if (mLl_op2.getChildAt(i).getId() == v.getId()) {
					operate = i + 1;
					initTitleValue();
					return;
				}
			}
		}

	}

	/**
	 * Single step of a bound. Raising the lower bound or lowering the upper one stops when they
	 * are 1 apart: from 0 and 10 the lower bound reaches 9 and the tenth press is ignored.
	 * Lowering the lower bound and raising the upper one have no limit.
	 */
	private class VarValueClickListener3 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_pilus_01:
				if (value30 < value31 - 1) {
					value30++;
				}
				break;
			case R.id.ib_minus_01:
				value30--;
				break;
			case R.id.ib_pilus_02:
				value31++;
				break;
			case R.id.ib_minus_02:
				if (value31 > value30 + 1) {
					value31--;
				}
				break;
			}
			
			// Both inputs are refreshed whichever button was pressed.
			mTv_input_01.setText(String.valueOf(value30));
			mTv_input_02.setText(String.valueOf(value31));
			
			initTitleValue();
		}

	}

	private class VarLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Retargets the shared runnable, so only the most recently long-pressed stepper
			// repeats.
			mVarRunnable.setView(v);
			mHandler.post(mVarRunnable);
			// Returns false, so the long click is not reported as consumed.
			return false;
		}

	}

	/**
	 * Repeated stepping while a stepper is held, with the same limits as VarValueClickListener3.
	 */
	private class VarRunnable implements Runnable {

		View mView;

		public void setView(View view) {
			mView = view;
		}

		@Override
		public void run() {
			switch (mView.getId()) {
			case R.id.ib_pilus_01:
				if (value30 < value31 - 1) {
					value30++;
				}
				break;
			case R.id.ib_minus_01:
				value30--;
				break;
			case R.id.ib_pilus_02:
				value31++;
				break;
			case R.id.ib_minus_02:
				if (value31 > value30 + 1) {
					value31--;
				}
				break;
			}
			mTv_input_01.setText(String.valueOf(value30));
			mTv_input_02.setText(String.valueOf(value31));
			initTitleValue();
			// Reposts itself every 100 ms until VarTouchListener removes it on ACTION_UP or
			// ACTION_CANCEL.
			mHandler.postDelayed(this, 100);
		}

	}

	/**
	 * Stops the repeat when the press ends; returning false leaves the button's own click and
	 * long-click handling in place.
	 */
	private class VarTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeCallbacks(mVarRunnable);
				break;
			}
			return false;
		}

	}

	/**
	 * Restores the defaults of the current type: "0" for typed digits, 0 and 10 for the bounds.
	 * Type 2 is left alone, its reset label being hidden.
	 */
	private class VarResetClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (valueType == 1) {
				if (value1.length() > 0) {
					value1 = new StringBuffer("0");
				}
			} else if (valueType == 3) {
				value30 = 0;
				value31 = 10;
				// Only the bounds have input views to refresh; typed digits appear only through
				// initTitleValue.
				mTv_input_01.setText(String.valueOf(value30));
				mTv_input_02.setText(String.valueOf(value31));
			}
			initTitleValue();
		}

	}

}
