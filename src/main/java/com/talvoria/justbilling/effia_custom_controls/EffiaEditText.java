/*
 * A composite form field that wraps an EditText with a header label, an error line, a clear or
 * info icon and calendar and clock buttons, inflated from R.layout.effia_edit_text. The
 * constructors only read XML attributes into fields through init. The child views are built later,
 * in onFinishInflate through initViews, and initProps then pushes those stored values onto them,
 * so any setter that touches a child needs inflation to have finished first. The inputType field
 * chooses the behaviour. The date and time variants block typing and open picker dialogs on touch,
 * while text, decimal, email and phone inputs are filtered or validated in onTextChanged. The icon
 * state is kept by swapping imgClear's image and recording CLEAR or INFO in the EditText's tag.
 */
package com.talvoria.justbilling.effia_custom_controls;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * The widget registers itself as the touch listener for the edit text and both picker buttons, and
 * as a text watcher on the edit text, so onTouch and onTextChanged receive events from its own
 * children.
 */
public class EffiaEditText extends FrameLayout implements View.OnTouchListener, TextWatcher {

    public static int CURRENT_DATE = 0;
    /**
     * The fallback length cap, used when the attribute is absent and when setMaxLength receives
     * zero or a negative value.
     */
    private final int DEFAULT_MAX_LENGTH = 256;
    private final String ERROR_CHARACTERS = "Invalid characters";
    private TextView mTextLayout;
    private EditText mEditText;
    private TextView errorTxtView;
    private RelativeLayout mRelativeLayout;
    private ImageView imgClear;
    private CharSequence hint;
    /**
     * Cached copy of the edit text's content, refreshed only in onTextChanged. getText and
     * handleImageDrawable read this copy, not the EditText.
     */
    private CharSequence text;
    private CharSequence error;
    private String digits;
    private Drawable bgDrawable;
    private boolean mandatory;
    private boolean enabled;
    private int maxLines;
    private int minLines;
    private int maxLength;
    private int inputType;
    /**
     * Runs after the FrameLayout constructor, so getResources() is available. init may replace it
     * with the colour read from the attributes.
     */
    private int textEditColor = getResources().getColor(R.color.dark_50);
    private DatePickerDialog datePicker;
    private OnDateSelected listener;
    /**
     * Stays null until a picker is built or a date is set. Once it is non-null, createDatePicker
     * stops calling initCalendar and uses year, month and day as they stand.
     */
    private Calendar calendar;
    /**
     * month is 0-based, as Calendar returns and DatePickerDialog expects.
     */
    private int year, month, day;
    /**
     * Epoch milliseconds. A value of 0 means no limit, because showDatePicker applies each bound
     * only when it is greater than 0.
     */
    private long maxDate, minDate;
    private boolean show_info, remove_cross;
    /**
     * The edit text's padding as captured in initViews. applyPadding restores it after a
     * background swap.
     */
    private EdPadding edPadding;
    private InfoClickListener mInfoClickListener;
    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // The field text is written through setDate in dd-MM-yyyy. The listener gets a
            // separate string built with getDateFormat, so the two differ whenever dateFormat is
            // not 5.
            setDate(selectedYear, selectedMonth, selectedDay);
            if (listener != null) {
                String formattedDate = formatDate(selectedYear, selectedMonth, selectedDay);
                listener.onSelect(EffiaEditText.this, formattedDate);
            }
        }
    };
    final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hrs, int mins) {
            // Hours and minutes are zero-padded and seconds are fixed at 00. For example, hrs 9
            // and mins 5 give "09:05:00", the same HH:mm:ss pattern that createTimePicker parses
            // back.
            String time = (hrs < 10 ? ("0" + hrs) : (String.valueOf(hrs))) + ":" + (mins < 10 ? ("0" + mins) : (String.valueOf(mins))) + ":" + "00";
            if (timeListener != null) {
                // The listener runs before the text is set. It therefore sees the previous field
                // content, and onTextChanged has not run yet.
                timeListener.onTimeSelect(EffiaEditText.this, time);
            }
            mEditText.setText(time);
        }
    };
    private OnTImeSelected timeListener;
    private TimePickerDialog timePicker;
    private AppCompatImageButton imageClockButton;
    private Float headerTextSize;
    private Float valueTextSize;
    private FrameLayout frameView;
    private AppCompatImageButton mImage;
    /**
     * Centres both the header and the value, and keeps setText from moving the cursor to the end.
     */
    private boolean isHeaderCenter;
    /**
     * An index from 0 to 5 into the pattern table in getDateFormat. When the attribute is absent
     * it defaults to 5.
     */
    private int dateFormat;

    public EffiaEditText(@NonNull Context context) {
        super(context);
        // The header and value sizes are given defaults before init, so they hold a value even
        // when there is no AttributeSet.
        headerTextSize = getContext().getResources().getDimension(R.dimen.text_size_13sp);
        valueTextSize = getContext().getResources().getDimension(R.dimen.text_size_15sp);
        init(null);
    }

    public EffiaEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        headerTextSize = getContext().getResources().getDimension(R.dimen.text_size_13sp);
        valueTextSize = getContext().getResources().getDimension(R.dimen.text_size_15sp);
        init(attrs);
    }

    public EffiaEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerTextSize = getContext().getResources().getDimension(R.dimen.text_size_13sp);
        valueTextSize = getContext().getResources().getDimension(R.dimen.text_size_15sp);
        init(attrs);
    }

    public EffiaEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        headerTextSize = getContext().getResources().getDimension(R.dimen.text_size_13sp);
        valueTextSize = getContext().getResources().getDimension(R.dimen.text_size_15sp);
        init(attrs);
    }

    private void initViews() {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with attachToRoot false and then calling addView puts the layout root in
            // as the only child. findViewById below searches that subtree.
            View rootLayout = inflater.inflate(R.layout.effia_edit_text, this, false);
            addView(rootLayout);

            mRelativeLayout = findViewById(R.id.mainRoot);
            mTextLayout = findViewById(R.id.headerTxtView);
            mEditText = findViewById(R.id.editTxtView);
            imgClear = findViewById(R.id.imgClear);

            bgDrawable = mEditText.getBackground();
            // The original padding is recorded now, before any background change, because
            // setBackground can change a view's padding.
            edPadding = new EdPadding(mEditText.getPaddingStart(), mEditText.getPaddingTop(), mEditText.getPaddingEnd(), mEditText.getPaddingBottom());

            errorTxtView = findViewById(R.id.errorTxtView);
            LinearLayout txtWrapper = findViewById(R.id.txtWrapper);
            frameView = findViewById(R.id.frameView);
            mImage = findViewById(R.id.imageButton);
            imageClockButton = findViewById(R.id.imageClockButton);
            if (isHeaderCenter || remove_cross) {
                if (isHeaderCenter) {
                    mTextLayout.setGravity(Gravity.CENTER);
                }
                // End padding is set equal to start padding so that the text sits symmetrically
                // when the header is centred or no cross icon is shown.
                edPadding = new EdPadding(mEditText.getPaddingStart(), mEditText.getPaddingTop(), mEditText.getPaddingStart(), mEditText.getPaddingBottom());
                applyPadding();
            }
            // The icon buttons start with the larger top offset, which suits a visible header.
            // setHint switches to the smaller offset when the hint is empty.
            setPosition(false);
        } catch (Exception e) {
            // An inflation or lookup failure is only logged. The steps below still run against
            // whatever views were found.
            LogHelper.writeLog(e, null);

        }
        // Listeners are skipped in the layout editor preview. initProps is skipped there too.
        if (!isInEditMode()) {
            initEvents();
        }
        // The inputType is compared as an exact combined value. A date type that carries extra
        // flags gets none of the date handling.
        if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE)) {
            showCalenderDrawable();
        }
        if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME)) {
            imageClockButton.setVisibility(VISIBLE);
        }
        if (!isInEditMode()) {
            // Runs last, because every setter it calls needs the child views and bgDrawable from
            // above.
            initProps();
        }
    }

    private void setPosition(Boolean isNormal) {
        // Measuring with 0 for both specs means UNSPECIFIED, which yields the frame's natural
        // height before layout. For a natural height of 40 px, the top margin becomes 24 px when
        // isNormal is true and 60 px when it is false.
        frameView.measure(0, 0);
        int height = (frameView.getMeasuredHeight());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImage.getLayoutParams();
        // 5 dp is converted to pixels for the right margin, so the gap looks the same at any
        // screen density.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        if (Boolean.TRUE.equals(isNormal)) {
            layoutParams.setMargins(0, (int) (height * .6), px, 0);
        } else {
            layoutParams.setMargins(0, (int) (height * 1.5), px, 0);
        }
        mImage.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) imageClockButton.getLayoutParams();
        if (!Boolean.TRUE.equals(isNormal)) {
            layoutParams1.setMargins(0, (int) (height * 1.5), px, 0);
        } else {
            layoutParams1.setMargins(0, (int) (height * .6), px, 0);
        }
        imageClockButton.setLayoutParams(layoutParams1);
    }

    public void hideCalendarDrawable() {
        mImage.setVisibility(GONE);
    }

    public void showCalenderDrawable() {
        mImage.setVisibility(VISIBLE);
    }

    private void applyPadding() {
        if (edPadding != null) {
            mEditText.setPadding(edPadding.paddingStart, edPadding.paddingTop, edPadding.paddingEnd, edPadding.paddingBottom);
        }
    }

    private void initProps() {
        // The order matters. setEnabled ends in handleImageDrawable, which reads enabled and text,
        // and setHint comes last because an empty hint moves the icons through setPosition.
        setMandatory(mandatory);
        setShowInfo(show_info);
        setEnabled(enabled);
        // This replaces every filter on the edit text with a single length filter. The digits
        // filter is added later, in onTextChanged.
        setMaxLength(maxLength);
        setTextColor(textEditColor);
        setSizes();
        setInputType(inputType);
        setMaxLines(maxLines);
        setMinLines(minLines);
        setEditTextId();
        if (!TextUtils.isEmpty(digits)) {
            setDigits(digits);
            // The key listener accepts only characters in digits. It is set after setInputType, so
            // the input type chosen there is overridden for the keyboard.
            mEditText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        setHint(hint);
    }

    private void setSizes() {
        // The sizes are already pixel values from getDimension, so COMPLEX_UNIT_PX stops them
        // being scaled a second time.
        mTextLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by styleable index. Each getter's second argument is the default
            // used when the attribute is missing. For example, enabled defaults to true, maxLines
            // to 10 and inputType to TYPE_NULL.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EffiaEditText);
            try {
                mandatory = typedArray.getBoolean(11, false);
                show_info = typedArray.getBoolean(13, false);
                remove_cross = typedArray.getBoolean(12, false);
                enabled = typedArray.getBoolean(0, true);
                maxLines = typedArray.getInt(3, 10);
                minLines = typedArray.getInt(4, 0);
                hint = typedArray.getString(2);
                maxLength = typedArray.getInt(5, DEFAULT_MAX_LENGTH);
                digits = typedArray.getString(6);
                inputType = (typedArray.getInt(7, InputType.TYPE_NULL));
                dateFormat = (typedArray.getInt(8, 5));
                textEditColor = (typedArray.getInt(1, textEditColor));
                headerTextSize = (typedArray.getDimension(10, getContext().getResources().getDimension(R.dimen.text_size_13sp)));
                isHeaderCenter = (typedArray.getBoolean(9, false));
                valueTextSize = (typedArray.getDimension(14, getContext().getResources().getDimension(R.dimen.text_size_15sp)));
            } finally {
                // The TypedArray is recycled in finally, so it is released even if a read throws.
                typedArray.recycle();
            }
        }
    }

    public void setIconClickListener(InfoClickListener mListener) {
        this.mInfoClickListener = mListener;
    }

    private void initEvents() {
        mEditText.addTextChangedListener(this);
        mEditText.setOnTouchListener(this);
        mImage.setOnTouchListener(this);
        imageClockButton.setOnTouchListener(this);
        // The icon is shared between the clear and info roles. For non-picker fields, an icon
        // tagged INFO fires the info callback, and the field is cleared afterwards in every case.
        imgClear.setOnClickListener(view -> {
            if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE)) {
                mEditText.setText("");
                mEditText.requestFocus();
                hideImageDrawable();
                showImageInfo();
            } else if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME)) {
                mEditText.setText("");
                mEditText.requestFocus();
                hideTimeDrawable();
                showTimeImageInfo();
            } else {
                if (mInfoClickListener != null && mEditText.getTag().toString().equalsIgnoreCase(String.valueOf(Enumerators.EditTextDrawableType.INFO))) {
                    mInfoClickListener.onInfoClick();
                }
                mEditText.setText("");
                // Clearing the text also clears any validation message, so no stale error stays
                // under an empty field.
                setError("");
                mEditText.requestFocus();
                hideImageDrawable();
                showImageInfo();
            }
        });
    }

    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        super.performClick();

        // It always reports the click as handled, whatever super returned.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger-up event acts, so a single tap opens a picker or clears the field once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE)) {
                // Element 2 of getCompoundDrawables() is the right drawable. When it is absent,
                // every tap opens the picker.
                if (mEditText.getCompoundDrawables()[2] == null) {
                    mEditText.requestFocus();
                    showDatePicker();
                    return super.onTouchEvent(event);
                }
                // A touch on the right compound drawable clears the field
                if (!(event.getX() < mEditText.getRight() - mEditText.getCompoundDrawables()[2].getBounds().width())
                        && !(event.getX() > mEditText.getRight())) {
                    mEditText.setText("");
                    mEditText.requestFocus();
                    hideImageDrawable();
                    showImageInfo();
                    return super.onTouchEvent(event);
                }
                // A tap outside the right drawable strip falls through to opening the picker.
                mEditText.requestFocus();
                showDatePicker();
                return super.onTouchEvent(event);
            } else if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME)) {
                if (mEditText.getCompoundDrawables()[2] == null) {
                    mEditText.requestFocus();
                    showTimePicker();
                    return super.onTouchEvent(event);
                }
                // A touch on the right compound drawable clears the field
                if (!(event.getX() < mEditText.getRight() - mEditText.getCompoundDrawables()[2].getBounds().width())
                        && !(event.getX() > mEditText.getRight())) {
                    mEditText.setText("");
                    mEditText.requestFocus();
                    hideTimeDrawable();
                    showTimeImageInfo();
                    return super.onTouchEvent(event);
                }
                mEditText.requestFocus();
                showTimePicker();
                return super.onTouchEvent(event);
            }
            // For ordinary inputs, a tap acts only inside the right drawable's strip. With
            // getRight() at 300 and a drawable width of 48, x from 252 to 300 clears, and anything
            // smaller is passed on untouched.
            if (mEditText.getCompoundDrawables()[2] != null) {
                if (event.getX() < mEditText.getRight() - mEditText.getCompoundDrawables()[2].getBounds().width()) {
                    return super.onTouchEvent(event);
                }
                if (mInfoClickListener != null && mEditText.getTag().toString().equalsIgnoreCase(String.valueOf(Enumerators.EditTextDrawableType.INFO))) {
                    mInfoClickListener.onInfoClick();
                }
                mEditText.setText("");

                mEditText.requestFocus();
                hideImageDrawable();
                showImageInfo();
            }
        }
        // The result comes from this FrameLayout's own onTouchEvent, not from the view that was
        // touched.
        return super.onTouchEvent(event);
    }

    private void hideImageDrawable() {
        // When remove_cross is set, imgClear's visibility is left alone. The parent then copies
        // whatever visibility imgClear already has.
        if (!isremoceCross())
            imgClear.setVisibility(GONE);
        ((View) imgClear.getParent()).setVisibility(imgClear.getVisibility());
    }

    private void hideTimeDrawable() {
        imageClockButton.setVisibility(GONE);
    }

    private void showImageDrawable() {
        Drawable clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear);
        // The tag records which role the shared icon is in, and the click and touch handlers check
        // it for INFO.
        mEditText.setTag(Enumerators.EditTextDrawableType.CLEAR);
        if (!isremoceCross())
            imgClear.setVisibility(VISIBLE);
        ((View) imgClear.getParent()).setVisibility(imgClear.getVisibility());
        imgClear.setImageDrawable(clearDrawable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after this point. Until it runs, every setter that touches a
        // child view has nothing to act on.
        initViews();

    }

    private ColorStateList getHintColor(boolean isRequired) {
        if (isRequired) {
            return new ColorStateList(
                    new int[][]{
                            new int[]{}
                    }, new int[]{getResources().getColor(R.color.colorAccent)}
            );
        }
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.colorAccent},
                        new int[]{android.R.attr.colorAccent},
                        new int[]{}
                },
                new int[]{
                        getResources().getColor(R.color.colorAccent),
                        getResources().getColor(R.color.colorAccent),
                        0xFF878484
                }
        );
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    public void setMandatory(boolean mandatory) {
        // The value is stored for isMandatory(), and the header colour follows it.
        this.mandatory = mandatory;
        if (mandatory) {
            // A mandatory field is signalled only by the header colour, with no other marker.
            mTextLayout.setTextColor(getResources().getColor(R.color.mandatoryFields));
        } else {
            mTextLayout.setTextColor(getResources().getColor(R.color.text_view_colors));
        }
    }

    public void setEditTextId() {
        // The inner EditText is given this widget's id, so it shares the same id as its container.
        mEditText.setId(getId());
    }

    public boolean isShowInfo() {
        return show_info;
    }

    public boolean isremoceCross() {
        return remove_cross;
    }

    public void setShowInfo(boolean showInfo) {
        // This only shows the icon. It does not store showInfo, and showImageInfo still checks the
        // show_info field read from the attributes.
        if (showInfo) {
            showImageInfo();
        }
    }

    private void showImageInfo() {
        // Nothing is shown when the field is disabled or info display is off, so in that case the
        // icon keeps its previous image and visibility.
        if (!enabled || !show_info) {
            return;
        }
        Drawable clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_icons_info_dark);
        mEditText.setTag(Enumerators.EditTextDrawableType.INFO);
        if (!isremoceCross())
            imgClear.setVisibility(VISIBLE);
        ((View) imgClear.getParent()).setVisibility(imgClear.getVisibility());
        imgClear.setImageDrawable(clearDrawable);
    }

    private void showTimeImageInfo() {
        if (!enabled || !show_info) {
            return;
        }
        Drawable clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_icons_info_dark);
        mEditText.setTag(Enumerators.EditTextDrawableType.INFO);
        if (!isremoceCross())
            imgClear.setVisibility(VISIBLE);
        ((View) imgClear.getParent()).setVisibility(imgClear.getVisibility());
        imgClear.setImageDrawable(clearDrawable);
    }

    public void setTextColor(int textEditColor) {
        mEditText.setTextColor(textEditColor);
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // Removing the background drops the underline look for disabled fields.
            mEditText.setBackground(null);
        } else {
            if (bgDrawable != null) {
                mEditText.setBackground(bgDrawable);
                // Padding is reapplied because setting a background drawable can replace the
                // view's padding with the drawable's own.
                applyPadding();
            }
        }
        mEditText.setEnabled(enabled);
        mImage.setEnabled(enabled);
        imageClockButton.setEnabled(enabled);
        mRelativeLayout.setEnabled(enabled);
        // This refreshes the icon for the new state. A disabled field hides it, and an enabled one
        // shows clear or info according to the cached text.
        handleImageDrawable();
    }

    public void setMaxLines(int maxLines) {
        mEditText.setMaxLines(maxLines);
    }

    public void setMinLines(int minLines) {
        mEditText.setMinLines(minLines);
    }

    public CharSequence getText() {

        // Null and empty both come back as "", so callers never receive null.
        if (TextUtils.isEmpty(text)) {
            return "";
        } else
            return text;

    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
        if (text != null && !text.toString().isEmpty()) {
            // The cursor goes to the end so typing continues after the set text. Centred fields
            // keep their default selection.
            if (!isHeaderCenter)
                mEditText.setSelection(mEditText.getText().length());
        } else {
            // For null or empty text the icon is hidden here. onTextChanged, which also fires for
            // the change, may then show the info icon again.
            hideImageDrawable();
        }
    }

    public CharSequence getHint() {
        return hint;
    }

    public void setHint(CharSequence hint) {
        // Null is stored as "", so getHint never returns null after this call.
        if (TextUtils.isEmpty(hint)) {
            this.hint = "";
            mTextLayout.setVisibility(GONE);
            mTextLayout.setText("");
            // With no header, the icons use the smaller top offset, 0.6 of the frame height.
            setPosition(true);
        } else {
            this.hint = hint;
            mTextLayout.setVisibility(VISIBLE);
            mTextLayout.setText(hint);
        }
    }

    public String getDigits() {
        return digits;
    }

    public void setDigits(final String digits) {
        this.digits = digits;
    }

    public CharSequence getError() {
        return error;
    }

    public void setError(CharSequence message) {
        this.error = message;
        // Both null and empty hide the error line. The stored error keeps whatever value was
        // passed.
        if (TextUtils.isEmpty(message)) {
            errorTxtView.setVisibility(GONE);
        } else {
            errorTxtView.setVisibility(VISIBLE);
            errorTxtView.setText(message);
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        // For example, 0 or -5 become 256. The value kept here is also the cap used by
        // onTextChanged.
        this.maxLength = maxLength <= 0 ? DEFAULT_MAX_LENGTH : maxLength;
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE)) {
            // Date and time fields accept no typing and cannot take focus. Their value comes only
            // from the pickers or setText.
            mEditText.setInputType(InputType.TYPE_NULL);
            mEditText.setCursorVisible(false);
            mEditText.setFocusable(false);
        } else if (inputType == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME)) {
            mEditText.setInputType(InputType.TYPE_NULL);
            mEditText.setCursorVisible(false);
            mEditText.setFocusable(false);
        } else {
            mEditText.setInputType(inputType);
        }
        // The gravity is reapplied on every call, and the value AXIS_PULL_BEFORE is used when the
        // header is not centred.
        mEditText.setGravity(isHeaderCenter ? Gravity.CENTER : Gravity.AXIS_PULL_BEFORE);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    public void addFoucsableListner(OnFocusChangeListener listner) {
        // This replaces any focus listener already on the inner edit text instead of adding
        // another one.
        mEditText.setOnFocusChangeListener(listner);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty change clears the error first. The email and phone cases below may set it
        // again.
        if (s.length() > 0) {
            setError(null);
        }
        this.text = s;
        if (TextUtils.isEmpty(s)) {
            // An empty field shows the info icon, if info is enabled, in place of the clear icon.
            showImageInfo();
        } else {
            handleImageDrawable();
            switch (inputType) {
                // Typing is capped at three decimals by freezing the length. For "12.345", index 2
                // and length 6 give decimalLength 3, so the length filter becomes 6. Without a dot
                // the cap goes back to maxLength.
                case InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL:
                    final String decimal = s.toString().trim();
                    if (decimal.contains(".")) {
                        int index = decimal.indexOf(".");
                        int length = decimal.length();
                        int decimalLength = length - index - 1;
                        // Stop further input once three decimal places are entered
                        if (decimalLength == 3) {
                            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                        }
                    } else {
                        // Without a dot the cap is restored, which undoes an earlier freeze once
                        // the dot is deleted.
                        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    }
                    break;
                case InputType.TYPE_CLASS_TEXT:
                    if (!TextUtils.isEmpty(digits)) {
                        // The digits filter is installed together with the length filter from
                        // setMaxLength(). It is installed only when digits is non-empty, because
                        // the filter checks each character against digits.
                        mEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(maxLength)});
                    }
                    break;
                case InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
                    // The whole text is matched against the platform pattern on each change, so
                    // the error shows while a valid address is still being typed.
                    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()) {
                        setError("Invalid email");
                    } else {
                        setError(null);
                    }
                    break;
                case InputType.TYPE_CLASS_PHONE:
                    if (!android.util.Patterns.PHONE.matcher(s.toString()).matches()) {
                        setError("Invalid mobile number");
                    } else {
                        setError(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setMaxDate(long maxDate) {
        // A 0 argument, which includes a string that getTime failed to parse, makes the limit the
        // current moment.
        if (maxDate == 0)
            maxDate = System.currentTimeMillis();
        long minTemp = this.minDate;
        // createDatePicker can call initCalendar, which zeroes both bounds. The other bound is
        // saved before the call and restored after it.
        createDatePicker();
        this.minDate = minTemp;
        this.maxDate = maxDate;
        if (minDate > 0)
            datePicker.getDatePicker().setMinDate(minTemp);
        // Each call builds a fresh dialog. showDatePicker builds another one later and reapplies
        // both stored bounds that are greater than 0.
        datePicker.getDatePicker().setMaxDate(maxDate);
    }

    public void setMinDate(long minDate) {
        if (minDate == 0)
            minDate = System.currentTimeMillis();
        long maxTemp = this.maxDate;
        createDatePicker();
        this.maxDate = maxTemp;
        // For example, setMinDate(0) stores the current time, so the picker then starts its range
        // at today.
        this.minDate = minDate;
        if (maxDate > 0)
            datePicker.getDatePicker().setMaxDate(maxTemp);
        datePicker.getDatePicker().setMinDate(minDate);
    }

    public void setMaxDate(@NonNull String date) {
        setMaxDate(getTime(date));
    }

    public void setMinDate(@NonNull String date) {
        setMinDate(getTime(date));
    }

    private long getTime(@NonNull String date) {
        try {
            // The string is parsed with the pattern from dateFormat, so it must match that pattern
            // and not the dd-MM-yyyy that setDate writes.
            final SimpleDateFormat format = new SimpleDateFormat(getDateFormat(), Locale.getDefault());
            if (format.parse(date) != null) {
                Date dateTemp = format.parse(date);
                Objects.requireNonNull(dateTemp);
                return dateTemp.getTime();
            }
            // A failed parse gives 0, which the min and max setters treat as the current time.
            return 0;
        } catch (ParseException e) {
            LogHelper.writeLog(e, null);
        }
        return 0;
    }

    private void initCalendar() {
        calendar = Calendar.getInstance();
        // The picker opens on the date in the field when that text parses with getDateFormat().
        // Otherwise it opens on today.
        if (null != mEditText && mEditText.getText() != null && !mEditText.getText().toString().trim().isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat(), Locale.getDefault());
                Date d = sdf.parse(mEditText.getText().toString());
                if (d != null)
                    calendar.setTime(d);
            } catch (ParseException ex) {
                LogHelper.writeLog(ex, null);
            }

        }
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The bounds are reset here. Callers that need to keep them save and restore them around
        // this call.
        minDate = 0;
        maxDate = 0;
    }

    private void createDatePicker() {
        if (null == calendar)
            initCalendar();
        // A new dialog is built on every call, starting from year, month and day as they are now.
        datePicker = new DatePickerDialog(getContext(), R.style.CustomTimePickerDialogTheme, datePickerListener, year, month, day);
    }

    private void showDatePicker() {
        // Because the dialog is rebuilt, it always opens on the latest stored date and not on the
        // one from an earlier dialog.
        createDatePicker();
        if (minDate > 0)
            datePicker.getDatePicker().setMinDate(minDate);
        if (maxDate > 0)
            datePicker.getDatePicker().setMaxDate(maxDate);
        datePicker.setOnDismissListener(null);
        // The dialog cannot be cancelled by Back or an outside touch, so it closes only through
        // its own buttons.
        datePicker.setCancelable(false);
        datePicker.show();
    }

    private void showTimePicker() {
        createTimePicker();
        timePicker.setOnDismissListener(null);
        timePicker.setCancelable(false);
        timePicker.show();
    }

    private void createTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(mEditText.getText())) {
            // The text is parsed as HH:mm:ss, the pattern onTimeSet writes. If parsing fails, the
            // dialog opens at the current time.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            Date d = null;
            try {
                d = df.parse(mEditText.getText().toString());
            } catch (ParseException e) {
                Log.e("exception", ">>>> " + e.getLocalizedMessage());
            }
            if (d != null)
                calendar.setTime(d);
            // The last argument true gives a 24-hour clock, which matches the HH hours written
            // back.
            timePicker = new TimePickerDialog(getContext(), R.style.CustomTimePickerDialogTheme, onTimeSetListener,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), true);
        } else {
            timePicker = new TimePickerDialog(getContext(), R.style.CustomTimePickerDialogTheme, onTimeSetListener,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), true);
        }
    }


    public String getDateFormat() {
        	/*yyyy-MM-dd = 0
			yyyy-dd-MM = 1
			MM-dd-yyyy = 2
			MM-yyyy-dd = 3
			dd-yyyy-MM = 4
			dd-MM-yyyy = 5*/
        String[] formats = {"yyyy-MM-dd", "yyyy-dd-MM", "MM-dd-yyyy", "MM-yyyy-dd", "dd-yyyy-MM", "dd-MM-yyyy"};
        // Any index outside 0 to 5 falls back to index 0. For example, 7 and -1 both give
        // "yyyy-MM-dd".
        return formats[((dateFormat > -1 && dateFormat < 6) ? dateFormat : 0)];
    }

    public void setDateFormat(int dateFormat) {
        // The index is not checked here. Range handling happens only when getDateFormat reads it.
        this.dateFormat = dateFormat;
        getDateFormat();
    }

    private String formatDate(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        // Only the date is set, so the current time of day stays in the formatted Date.
        calendar.set(year, month, day);
        String myFormat = getDateFormat();
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    private String formatDateddmmyyyy(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // dd-MM-yyyy = 5
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * The month is 0-based, so passing 0 means January.
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // The field text is always written as dd-MM-yyyy, whatever dateFormat holds.
        // The calendar is marked as set so the picker keeps these fields instead of parsing the
        // text back with getDateFormat().
        if (null == calendar)
            calendar = Calendar.getInstance();
        String date = formatDateddmmyyyy(year, month, day);
        // Setting the text runs onTextChanged, which refreshes the cached text and the icon.
        mEditText.setText(date);
    }

    public void setDate(Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }
    }

    public Date getDate() {
        final Calendar calendar = Calendar.getInstance();
        // The result is built from the stored fields, not from the field text, so it reflects the
        // last setDate or picker choice even after the text is cleared or edited.
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    public void setDateOnlyForPicker(int year, int month, int day) {
        // The picker's starting date changes, but the field text and the listener stay untouched.
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDateSelectedListener(OnDateSelected listener) {
        this.listener = listener;
    }

    public void setOnTimeSelectedListener(OnTImeSelected listener) {
        this.timeListener = listener;
    }

    private void handleImageDrawable() {
        if (!enabled) {
            hideImageDrawable();
            return;
        }
        // This reads the cached text and not the EditText. Clear is shown when there is content
        // and info when there is none.
        if (!TextUtils.isEmpty(text)) {
            showImageDrawable();
        } else {
            showImageInfo();
        }
    }

    public void setCurrentDate() {
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    public void setCurrentDateForPicker() {
        // initCalendar parses the current text, or takes today, and zeroes both date bounds.
        // Passing the same fields back leaves year, month and day as initCalendar set them.
        initCalendar();
        setDateOnlyForPicker(year, month, day);
    }


    public final void append(CharSequence text) {
        // The whole sequence is appended, from 0 to its length, after the existing content.
        mEditText.append(text, 0, text.length());
    }

    public void setSelection() {
        if (TextUtils.isEmpty(mEditText.getText())) {

        } else {
            // The cursor moves to the end. An empty field is left as it is.
            mEditText.setSelection(mEditText.getText().toString().length());
        }
    }

    public EditText getmEditText() {
        return this.mEditText;
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Only the inner edit text changes focusability. The FrameLayout itself keeps its own
        // setting.
        mEditText.setFocusable(focusable);
    }

    public interface OnDateSelected {
        /**
         * date is the string built with getDateFormat(), not the dd-MM-yyyy text shown in the
         * field.
         */
        void onSelect(EffiaEditText v, String date);
    }

    public interface OnTImeSelected {
        /**
         * The string is the zero-padded HH:mm:ss time produced by onTimeSet.
         */
        void onTimeSelect(EffiaEditText v, String date);
    }

    public static class EdPadding {
        /**
         * The padding values are kept in pixels, as the getPadding methods return them, and passed
         * unchanged to setPadding.
         */
        int paddingStart;
        int paddingTop;
        int paddingEnd;
        int paddingBottom;

        public EdPadding(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
            this.paddingStart = paddingStart;
            this.paddingTop = paddingTop;
            this.paddingEnd = paddingEnd;
            this.paddingBottom = paddingBottom;
        }

        public int getPaddingStart() {
            return paddingStart;
        }

        public void setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public void setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
        }

        public int getPaddingEnd() {
            return paddingEnd;
        }

        public void setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public void setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
        }
    }

    /**
     * digits is a list of allowed characters. Each inserted chunk must contain only those
     * characters or it is dropped by returning "".
     */
    public InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        // Each call reads digits afresh. onTextChanged installs this filter only for plain text
        // input and only when digits is non-empty.
        String patternText = getDigits();
        for (int i = start; i < end; i++) {
            // One bad character rejects the whole chunk. With digits "0123456789", pasting "12a"
            // inserts nothing, while "12" goes in unchanged.
            if (patternText.indexOf(source.charAt(i)) < 0) {
                return "";
            }
        }
        return source;
    };
}
