/*
 * Drives one native Android EditText that the C++ side uses as an on-screen text field, shared by
 * every TextInput instance through static fields. The constructor configures the box on the UI
 * thread, and show waits for that before it enables and focuses the box, attaches listeners,
 * raises the soft keyboard and calls jniBeginEditing. hide and endEditing undo this through
 * disableEditor and report jniEndEditing and jniNotifyKeyboardHidden. show, hide and setPos post
 * their view work to the UI thread and block on a lock object until a volatile flag is set. A
 * layout listener watches the visible window frame to detect the keyboard opening, when it reports
 * the keyboard height or places the box, and closing, when it ends editing.
 */
package com.utils.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hourgames.wastelandconquests.AppActivity;
import com.utils.tools.CommonTools;
import com.utils.tools.DebugLog;
import com.utils.tools.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>原生文本输入框, 供C++层调用</p>
 */
public class TextInput implements TextWatcher, OnFocusChangeListener, OnKeyListener,
		TextView.OnEditorActionListener {
	/**
	 * Set by initInputMethod and cleared by destroy; show, hide and onEditorAction use it without
	 * a null check, so initInputMethod must run first.
	 */
	public static InputMethodManager inputMethodManager = null;// 输入法管理类
	public static Timer timer = null;
	public static TimerTask timerTask = null;
	/**
	 * Created by the first configure and added to the activity root layout; every instance reuses
	 * it, and after destroy removes it the next configure builds a new one.
	 */
	public static EditText editText = null;// 静态文本框: 取值的时候使用
	/**
	 * Set true by show only once the box is ready, and false by disableEditor; the text watcher
	 * callbacks, onEditorAction and endEditing do nothing while it is false.
	 */
	public static boolean isEditing = false;// 静态标记: 是否当前有编辑状态中的文本框
	/**
	 * Last keyboard height in pixels found by the layout listener, written on the GL thread.
	 */
	private static int keyboardHeight = 0;

	/**
	 * Set on the UI thread once configure has run; show waits on this object's monitor until it is
	 * true.
	 */
	private volatile boolean initialized = false;
	private String inputName = null;// 文本框名称
	private boolean isTextView = false;// 文本框 / 编辑框
	private int cursorPosition = 0;// 光标位置
	/**
	 * Set on the GL thread once endEditing's native calls have run; endEditing waits on
	 * hideLockName for it.
	 */
	private volatile boolean editEnded = false;// 编辑结束
	/**
	 * Shared completion flag for show, hide and setPos: each clears it, posts UI work that sets
	 * it, and waits on its own lock object until it is true.
	 */
	private volatile boolean opDone = false;// 操作完成
	private volatile boolean hidden = false;// 标记: 当前文本框是否隐藏
	private boolean unusedFlag = false;
	private boolean sizeChanged = false;// 标记: 文本框大小是否改变
	private boolean enabledOnShow = true;// 显示时是否可编辑
	/**
	 * Created by attachListeners and cleared by disableEditor, so each show gets a fresh listener
	 * whose first-pass state starts over.
	 */
	private OnGlobalLayoutListener layoutListener = null;
	/**
	 * Pixel bounds from configure; setSize and setPos change the layout without updating them, so
	 * the layout listener compares against the configured values.
	 */
	private float posX = 10f, posY = 10f, width = 10f, height = 10f;// 编辑框的位置和大小
	private boolean endingEdit = false;// 标记: 是否正在结束编辑
	private String lastText = "";// 保留变化前的文本内容
	private boolean programmaticChange = false;
	private int textLength = 0;
	/**
	 * This and the lock names below are string literals, which Java interns, so each is one
	 * monitor shared by all instances.
	 */
	private String textInputLockName = "textInputBlock";
	private volatile int textLimit = 0;
	private String showLockName = "showBlock";
	private String hideLockName = "hideBlock";
	private String setPosLockName = "setPosBlock";

	native public void jniBeginEditing();

	native public void jniEndEditing();

	native public void jniNotifyKeyboardHidden();

	/** 文本框输入限制长度, 只支持英文/数字/英文字符和中文的混合 */
	class ByteLengthFilter implements InputFilter {
		/**
		 * Byte budget for the whole text, counting chars below 128 as one and all others as two;
		 * zero or less rejects every insertion.
		 */
		private final int maxBytes;

		public ByteLengthFilter(int maxBytes) {
			this.maxBytes = maxBytes;
		}

		/**
		 * Returns null to accept the edit as typed, an empty string to drop it, or the longest
		 * prefix of the new chars that fits. Example with maxBytes 10: dest "abc中" costs 5, so
		 * inserting "中文ab" (6 bytes) leaves leftBytes 5 and yields "中文a". Any exception leaves
		 * result null, so the edit passes unfiltered.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend) {
			CharSequence result = null;
			try {
				// The chars of dest that remain once the replaced range dstart..dend is removed; only
				// its byte count is used.
				CharSequence prevText = TextUtils.concat(dest.subSequence(0, dstart), dest.subSequence(dend, dest.length()));
				// 准备变更的内容
				CharSequence changeText = source.subSequence(start, end);
				// 计算剩余字节
				int leftBytes = maxBytes - countBytes(prevText);
				// A deletion has an empty source, so returning an empty string still lets it
				// through even when the text is already over budget.
				if (leftBytes <= 0) { // 此时再变化内容会越界
					result = "";
				} else if (leftBytes < countBytes(changeText)) {// 变化内容会越界, 则截取
					result = truncateToBytes(source, start, leftBytes);
				}
			} catch (Exception ex) {
			}
			return result;
		}

		/** 计算byte长度 */
		private int countBytes(CharSequence text) {
			// Counts by UTF-16 char, so a char outside the basic plane, stored as two surrogates,
			// costs four.
			int count = 0;
			for (int i = 0; i < text.length(); ++i) {
				if (text.charAt(i) < 128) {// 英文数字字符
					++count;
				} else {// 中文
					count += 2;
				}
			}
			return count;
		}

		/** 返回截取文字字节后的内容 */
		private CharSequence truncateToBytes(CharSequence text, int start, int remaining) {
			// Scans from start while the running cost stays within remaining; filter only calls
			// this when the changed chars exceed the budget, so the break comes inside that range.
			int end = start;
			int numBytes = 0;
			for (int i = start; i < text.length(); ++i) {
				if (text.charAt(i) < 128) {// 英文数字字符
					++numBytes;
				} else {// 中文
					numBytes += 2;
				}

				// 暂时还不超过界限, 则继续下个字符
				if (numBytes <= remaining) {
					++end;
				} else { // 大于界限则返回
					break;
				}
			}
			return text.subSequence(start, end);
		}
	}

	/**
	 * Fetches the input method service from the activity, then sets up the native binding through
	 * initJNI; destroy undoes both.
	 */
	public static void initInputMethod() {
		inputMethodManager = (InputMethodManager) AppActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		initJNI();
	}

	/** 创建layout监听器, 控制键盘弹出 */
	private OnGlobalLayoutListener createLayoutListener() {
		// Runs on the UI thread after each layout pass. The keyboard counts as shown once the
		// visible frame's bottom is above four fifths of the screen height, and that state stays
		// latched. Example: screen height 1920 gives threshold 1536; a frame bottom of 1100 with
		// top 0 counts as shown and gives keyboardHeight 820. On the first such pass, a box whose
		// bottom edge falls below the frame reports that height on the GL thread; otherwise the
		// box is placed at its configured position.
		return new OnGlobalLayoutListener() {
			// 第一次弹出键盘时触发
			private boolean firstPass = true;
			private boolean keyboardShown = false;

			@Override
			public void onGlobalLayout() {
				final Rect rect = new Rect();
				AppActivity.instance.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				if (!keyboardShown) {
					keyboardShown = rect.bottom < ScreenUtil.screenHeight * 4.f / 5f;
				}
				if (firstPass && keyboardShown) {
					firstPass = false;
					if ((posY + height) > rect.bottom) {
						AppActivity.instance.glView.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								keyboardHeight = (int) (ScreenUtil.screenHeight - (rect.bottom - rect.top));
								CommonTools.setKeyboardSize(0, keyboardHeight);
							}
						});
					} else {
						// On the UI thread runOnUiThread runs setPos's change at once, so its wait
						// returns instead of blocking the thread that must do the work.
						setPos((int) posX, (int) posY);
					}
				} else if (keyboardShown && (rect.bottom >= ScreenUtil.screenHeight * 4.f / 5f)) {
					// 键盘收起时结束编辑
					endEditing();
				}
			}
		};
	}

	/** 初始化编辑框 */
	private void configure(String name, String pixName, String inputtype, String defaultValue, int x, int y,
			int w, int h, boolean onshow, int fcolor, int fsize, int bcolor, int wordscount) {
		// Runs on the UI thread from the constructor's posted task, under this object's monitor.
		this.inputName = name;
		this.enabledOnShow = onshow;
		// Any other pixName leaves isTextView false: a single-line box with vertically centered
		// text.
		if (pixName.equals("TextView")) {
			this.isTextView = true;
		}

		this.posX = x;
		this.posY = y;
		this.width = w;
		this.height = h;

		// The view and its IME options are set up once per shared box; later instances only
		// reconfigure it.
		if (editText == null) {
			editText = new EditText(AppActivity.instance);
			editText.setGravity(Gravity.LEFT | Gravity.TOP);
			AppActivity.instance.getRootLayout().addView(editText);

			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		}

		// Font size must be set before createLayoutParams, whose vertical padding uses the line
		// height of the new size.
		this.setFontSize(fsize);

		RelativeLayout.LayoutParams layoutParams = this.createLayoutParams();
		editText.setLayoutParams(layoutParams);
		// Stays disabled until show enables it; being VISIBLE also makes a constructor called
		// before the next hide delay its own configure.
		editText.setEnabled(false);
		editText.setVisibility(View.VISIBLE);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setText(defaultValue);
		this.applyInputType(inputtype, wordscount);
		// Example: fcolor 0x336699 becomes 0xFF336699, fully opaque.
		this.applyTextColor((0xff << 24) | fcolor);// 最高8位定为透明度
	}

	/**
	 * Top margin starts at zero; setPos supplies the vertical position later. A single-line box
	 * gets top and bottom padding of (height - lineHeight) / 2: height 60 and line height 40 give
	 * 10 each; a multi-line box gets none.
	 */
	private RelativeLayout.LayoutParams createLayoutParams() {
		RelativeLayout.LayoutParams layoutParams = null;
		if (editText == null) {
			return layoutParams;
		}
		// 新建布局变量
		layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP);
		layoutParams.leftMargin = (int) posX;
		layoutParams.topMargin = 0;
		// 文字垂直居中
		int lineHeight = editText.getLineHeight();
		int padTop = (int) ((height - lineHeight) / 2f);
		if (!this.isTextView) {
			editText.setPadding(0, padTop, 0, padTop);
		} else {
			editText.setPadding(0, 0, 0, 0);
		}
		return layoutParams;
	}

	/**
	 * Scales the design size by the smaller screen scale factor and applies it in pixels; a
	 * negative size keeps the current size. Example: size 20 with scaleX 1.5 and scaleY 1.2 gives
	 * 24 px.
	 */
	private void setFontSize(int size) {
		if (size >= 0) {
			float multiplier = Math.min(ScreenUtil.scaleY(), ScreenUtil.scaleX());
			float actualSize = size * multiplier;
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, actualSize);// px
		}
	}

	private void applyTextColor(int fcolor) {
		editText.setTextColor(fcolor);
	}

	/** 设置输入类型及输入长度限制 */
	private void applyInputType(String inTypeStr, int wordsCount) {
		// Unknown or empty names fall back to plain text, as does "NamePhonePad"; both numeric
		// names map to the number class.
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (inTypeStr == null || inTypeStr.length() < 1) {
			// 默认已经在前面声明
		} else if (inTypeStr.equals("ASCIICapable") || inTypeStr.equals("UIKeyboardTypeDefault")) {
			inputType = InputType.TYPE_CLASS_TEXT;
		} else if (inTypeStr.equals("NumbersAndPunctuation")) {
			inputType = InputType.TYPE_CLASS_NUMBER;
		} else if (inTypeStr.equals("URL")) {
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
		} else if (inTypeStr.equals("NumberPad")) {
			inputType = InputType.TYPE_CLASS_NUMBER;
		} else if (inTypeStr.equals("PhonePad")) {
			inputType = InputType.TYPE_CLASS_PHONE;
		} else if (inTypeStr.equals("NamePhonePad")) {
			inputType = InputType.TYPE_CLASS_TEXT;
		} else if (inTypeStr.equals("EmailAddress")) {
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		} else if (inTypeStr.equals("Password")) {
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		} else {
			inputType = InputType.TYPE_CLASS_TEXT;
		}

		// multiline属性需要设置
		if (this.isTextView) {
			inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}

		inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;// 不显示联想框
		inputType &= (~InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);// 不自动补全
		editText.setInputType(inputType);
		editText.setRawInputType(inputType);
		// Replaces any earlier filters, so only the byte limit of the latest configure applies.
		editText.setFilters(new InputFilter[] { new ByteLengthFilter(wordsCount) });
	}

	/** 监听编辑框编辑状态改变 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Done acts, and only while editing; returning false leaves the action to default
		// handling as well.
		if (isEditing) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// 关闭键盘
				inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				this.endEditing();
			}
		}
		// 返回true表示不需要继续处理文本框(包括可能弹出的输入框)
		return false;
	}

	/** 监听键盘按键 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Both branches return false, so no key is ever consumed here.
		if (!isEditing) {
			return false;
		}
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}

	/** 结束编辑操作 */
	private void endEditing() {
		// Reached on the UI thread from Done or from the layout listener seeing the keyboard
		// close; endingEdit stops a second entry while the first is still waiting.
		if (!TextInput.isEditing || this.endingEdit) {
			return;
		}

		this.clearPending();
		this.endingEdit = true;
		this.hidden = true;
		this.editEnded = false;

		// The native end callbacks run on the GL thread, while this thread disables the box and
		// then waits for them.
		AppActivity.instance.glView.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				synchronized (TextInput.this.hideLockName) {
					TextInput.this.jniEndEditing();// 通知C++
					TextInput.this.jniNotifyKeyboardHidden();// 通知C++
					TextInput.this.editEnded = true;
					TextInput.this.hideLockName.notify();
				}

			}
		});

		// 防止多线程并发
		synchronized (this.hideLockName) {
			// wait releases hideLockName, so the GL task can enter it, set editEnded and notify;
			// the UI thread stays blocked until then.
			this.disableEditor();
			while (!this.editEnded) {
				try {
					this.hideLockName.wait();
				} catch (InterruptedException e) {
					DebugLog.logError("TextInput", e);
				}
			}
		}

		this.endingEdit = false;
		return;
	}

	/** 挂上监听器 */
	private void attachListeners() {
		// Called on the UI thread from show. The layout listener is added only when none is held;
		// disableEditor removes every listener again.
		editText.setOnFocusChangeListener(this);
		editText.setOnKeyListener(this);
		editText.setOnEditorActionListener(this);
		editText.addTextChangedListener(this);
		if (this.layoutListener == null) {
			this.layoutListener = this.createLayoutListener();
			// 获取View树并添加监听
			editText.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// 取得变化之前的字符串
		if (!this.isEditing || this.programmaticChange) {
			return;
		}
		// Keeps the full text from before each user edit.
		lastText = s.toString();

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Records how many chars the change replaced, even for changes that are otherwise ignored.
		this.textLength = before;
		if (!this.isEditing || this.programmaticChange) {
			return;
		}
		// Start of the latest user edit; getMCursorPosition reports it.
		this.cursorPosition = start;

		if (count != 0) {
			s.toString().substring(start);
		}
		if (this.cursorPosition == 0) {
			this.textLimit = 100000;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!isEditing || this.programmaticChange) {
			return;
		}
		return;
	}

	private void clearPending() {
		return;
	}

	/**
	 * Returns at once; configure runs later on the UI thread and show blocks until it has.
	 * Configuration is delayed by 1000 ms only while the shared box is not INVISIBLE, that is, not
	 * yet released by disableEditor; otherwise it is posted right away. Both paths clear isEditing
	 * first.
	 */
	public TextInput(final String name, final String pixName, final String inputType, final String text,
			final int x, final int y, final int w, final int h, final boolean onShow, int fontColor,
			final int size, int backgroundColor, final int wCount) {
		this.initialized = false;

		if ((editText != null) && (editText.getVisibility() != View.INVISIBLE)) {
			// editText 可能仍被另一个TextInput使用, 延迟初始化
			AppActivity.uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					synchronized (TextInput.this) {
						isEditing = false;
						configure(name, pixName, inputType, text, x, y, w, h, onShow, fontColor, size,
								backgroundColor, wCount);
						TextInput.this.initialized = true;
						TextInput.this.notify();
					}

				}
			}, 1000);
		} else {
			AppActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (TextInput.this) {
						isEditing = false;
						configure(name, pixName, inputType, text, x, y, w, h, onShow, fontColor, size,
								backgroundColor, wCount);
						TextInput.this.initialized = true;
						TextInput.this.notify();
					}

				}
			});
		}
	}

	public String getInputName() {
		return this.inputName;
	}

	/**
	 * Blocks until configure has run and then until the UI thread has enabled and shown the box
	 * with the cursor at the end and listeners attached; only then is isEditing set, the keyboard
	 * requested and the native side told. Must not be called on the UI thread, which could not run
	 * the posted work while this waits.
	 */
	public void show() {
		// 等待初始化完成
		synchronized (this) {
			while (!this.initialized)
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}

		this.hidden = false;

		this.opDone = false;
		AppActivity.uiHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (TextInput.this.showLockName) {
					editText.setEnabled(TextInput.this.enabledOnShow);
					// request focus
					editText.requestFocus();
					editText.setVisibility(View.VISIBLE);
					editText.setSelection(editText.getText().toString().length());
					// Listeners and the view tree observer are changed on the UI thread only.
					TextInput.this.attachListeners();
					TextInput.this.opDone = true;
					TextInput.this.showLockName.notify();
				}

			}
		});

		// 等待其他线程完成显示操作
		synchronized (this.showLockName) {
			while (!this.opDone) {
				try {
					this.showLockName.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		TextInput.isEditing = true;// 要声明文本框编辑
		inputMethodManager.showSoftInput(editText, 0);

		this.jniBeginEditing();
	}

	/** 隐藏编辑框并通知C++ */
	public void hide() {
		// Unlike endEditing, works whether or not editing is active and runs the native end
		// callbacks on the calling thread, after the UI thread has disabled the box and hidden the
		// keyboard. Like show, it must not be called on the UI thread.
		this.clearPending();
		this.hidden = true;
		this.opDone = false;
		AppActivity.uiHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (TextInput.this.hideLockName) {
					TextInput.this.disableEditor();
					// 隐藏键盘
					inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					TextInput.this.opDone = true;
					TextInput.this.hideLockName.notify();
				}

			}
		});

		synchronized (this.hideLockName) {
			while (!this.opDone) {
				try {
					this.hideLockName.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 通知C++结束编辑
			this.jniEndEditing();
			this.jniNotifyKeyboardHidden();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Converts design units to pixels with separate x and y scales and posts the change without
	 * waiting. Example: 200 by 50 with scaleX 1.5 and scaleY 2 gives 300 by 100.
	 */
	public void setSize(final int width, final int height) {
		if (editText == null) {
			return;
		}
		final int pixelWidth = (int) (width * ScreenUtil.scaleX());
		final int pixelHeight = (int) (height * ScreenUtil.scaleY());
		DebugLog.logInfo("TextInput", String.format("setSize, w %d, h %d, newW %d, newH %d", width, height,
				pixelWidth, pixelHeight));
		AppActivity.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextInput.this.sizeChanged = true;
				RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) editText
						.getLayoutParams();
				layoutparams.width = pixelWidth;
				layoutparams.height = pixelHeight;
				editText.setLayoutParams(layoutparams);
				return;
			}
		});

	}

	/**
	 * Takes pixel margins with no scaling, unlike setSize, and blocks until the UI thread has
	 * applied them.
	 */
	public void setPos(final int x, final int y) {
		this.opDone = false;
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (TextInput.this.setPosLockName) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText
							.getLayoutParams();
					layoutParams.leftMargin = x;
					layoutParams.topMargin = y;
					editText.setLayoutParams(layoutParams);
					TextInput.this.opDone = true;
					TextInput.this.setPosLockName.notify();
				}

			}
		});

		synchronized (this.setPosLockName) {
			while (!this.opDone) {
				try {
					this.setPosLockName.wait();
				} catch (InterruptedException e) {
					DebugLog.logError("TextInput", e);
				}
			}
		}
	}

	public String getText() {
		// The shared box holds the text; only once destroy has dropped it is the text from before
		// the last change returned.
		if (editText == null) {
			return this.lastText;
		}
		String string = editText.getText().toString();
		return string;
	}

	/**
	 * Posted without waiting, so getText right after may still see the old text; while the box is
	 * shown, the change reaches the text watcher like a typed edit and passes the byte filter.
	 */
	public void addText(final String text) {
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setText(editText.getText().toString() + text);
			}
		});
	}

	public void setText(final String text) {
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setText(text);
			}
		});
	}

	/**
	 * Posted without waiting; the position must lie within the text, since setSelection throws
	 * otherwise.
	 */
	public void setCursorPosition(final int position) {
		if (editText == null) {
			return;
		}
		AppActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setSelection(position);
			}
		});
	}

	/**
	 * Reads the view directly on the calling thread.
	 */
	public int getCursorPosition() {
		return editText.getSelectionStart();
	}

	/**
	 * Returns the start of the last user edit recorded by onTextChanged, or the value last given
	 * to setMCursorPosition, whichever came later.
	 */
	public int getMCursorPosition() {
		DebugLog.logDebug("TextInput", "getMCursorPosition: " + this.cursorPosition);
		return this.cursorPosition;
	}

	public void setMCursorPosition(int pos) {
		this.cursorPosition = pos;
	}

	/**
	 * Frees nothing; the shared box and native binding go only through destroy.
	 */
	public void release() {
		return;
	}

	/**
	 * Must run on the UI thread. Removing every listener keeps this instance from reacting once
	 * another instance takes the shared box, and clearing layoutListener lets the next
	 * attachListeners build a fresh one. The INVISIBLE state is also what lets a later constructor
	 * configure without delay.
	 */
	private void disableEditor() {
		isEditing = false;
		editText.clearFocus();
		editText.setEnabled(false);
		editText.setOnFocusChangeListener(null);
		editText.setOnKeyListener(null);
		editText.setOnEditorActionListener(null);
		editText.removeTextChangedListener(this);
		if (this.layoutListener != null) {
			// 移除View树监听器
			editText.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
			this.layoutListener = null;
		}
		// 即使不可编辑, 仍然一直占用, 但是需要隐藏起来
		editText.setVisibility(View.INVISIBLE);
	}

	/** 释放JNI及编辑框资源 */
	public static void destroy() {
		// Native release is posted to the GL thread; the rest runs on the caller's thread.
		// Afterwards initInputMethod must run again before any show, and the next configure
		// creates a new box.
		AppActivity.instance.glView.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				TextInput.releaseJNI();
			}
		});

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (editText != null) {
			AppActivity.instance.getRootLayout().removeView(editText);
			editText = null;
		}
		inputMethodManager = null;
	}

	private static native void initJNI();

	private static native void releaseJNI();

}
