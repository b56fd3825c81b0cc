/*
 * Turns typing into debounced search queries for one listener. Each edit goes through a
 * TextWatcher that strips apostrophes and trims the text, swaps the clear and mic icons, and
 * reposts a delayed Runnable on the view's handler. Only the last edit within 500 ms reaches
 * onQueryTextListener, while an emptied field calls onCloseListener with no delay. The mic
 * launches speech recognition with request code 1002, and the host activity must forward its
 * onActivityResult here. The recognized text is written into the field and then takes the same
 * watcher path.
 */
package com.talvoria.justbilling.effia_custom_controls

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.talvoria.justbilling.R
import com.talvoria.justbilling.databinding.EffiaSearchViewBinding
import com.talvoria.justbilling.util.UiHelper
import java.util.Locale

class EffiaSearchView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Assigned only in onFinishInflate, so any method touching it before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: EffiaSearchViewBinding
    private var searchViewListener: SearchViewListener?= null
    /**
     * Keeps the latest scheduled callback so that the next edit or a detach can cancel it before
     * it runs.
     */
    var workRunnable: Runnable?= null
    private val kDELAY: Long = 500
    /**
     * Set to 500 ms while the token is non-empty and to 0 when it becomes empty, so clearing the
     * field reports at once while typing waits.
     */
    private var delayMillis = kDELAY
    private var hint: String?= null

    init {
        // Index 0 is the first attribute in the EffiaSearchView styleable. The value is only
        // stored here because the binding does not exist yet, and setupViews applies it.
        val arr = context.obtainStyledAttributes(attrs, R.styleable.EffiaSearchView)
        hint = arr.getString(0)
        arr.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.effia_search_view,
                this, true)
        setupViews()
        setupListeners()
    }

    private fun setupListeners() {
        // The callback receives the cleaned token. For example, typing "o'neil " sends "oneil" to
        // onQueryTextListener after 500 ms of no further edits.
        binding.etSearchView.addTextChangedListener(textWatcherLister { word->

            if(word.isNotEmpty()){
                if(searchViewListener!=null){
                    searchViewListener!!.onQueryTextListener(word)
                }
            }else{
                searchViewListener?.onCloseListener()
            }

        })

        binding.imgClear.setOnClickListener {
               resetSearch()
        }
        binding.imgMic.setOnClickListener {
            startVoiceRecognitionActivity()
        }

        // The search key sends the raw field text at once, without trimming or apostrophe removal
        // and without touching any pending debounced call. Returning true consumes the action.
        binding.etSearchView.setOnEditorActionListener { tv, actionId, event ->
            when(actionId){
                EditorInfo.IME_ACTION_SEARCH -> {
                    if(searchViewListener!=null){
                        searchViewListener!!.onQueryTextListener(binding.etSearchView.text.toString())
                    }
                    true
                }
                else -> false
            }

        }

    }

    /**
     * Removes every apostrophe, then trims whitespace, so "  'ab'c " becomes "abc". A null
     * Editable yields "".
     */
    private fun getSearchToken(s: Editable?): String {
        return s?.toString()?.replace("'","")?.trim() ?: ""
    }

    private fun setupViews() {
        setHint()
    }

    private fun setHint(){
        hint?.let {
                // A blank hint is ignored, which leaves the layout's own hint in place.
                if(hint!!.trim().isNotEmpty()){
                    binding.etSearchView.hint = hint
                }
        }
    }

    fun setHint(hint: CharSequence?) {
        this.hint = hint?.toString()
        setHint()
    }

    fun setHint(resid: Int) {
        setHint(context.resources.getText(resid))
    }

    private fun getEditText(): EditText {
        return binding.etSearchView
    }

    fun getSearchText(): String {
        return binding.etSearchView.text.toString()
    }

    /**
     * Hiding also clears the text, and through the watcher this posts onCloseListener with a 0 ms
     * delay.
     */
    fun toggleSearchView(activity: Activity?) {
        if(this.visibility==View.VISIBLE){
            this.visibility = View.GONE
            resetSearch()
            UiHelper.hideKeyboard(activity, getEditText())
        }else{
            this.visibility = View.VISIBLE
            UiHelper.showKeyboard(activity, getEditText())
        }
    }


    fun isVisible(): Boolean {
        return this.visibility == View.VISIBLE
    }

    private fun startVoiceRecognitionActivity() {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, javaClass.getPackage()!!.name)
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.speak_to_search))
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
            // Builds a language tag such as "en-US" from the default locale.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().language + "-" + Locale.getDefault().country)

            val activity = context

            // startActivityForResult needs an Activity, so a context that is only a wrapper gets
            // the message instead.
            if (activity is Activity) {
                activity.startActivityForResult(intent, 1002)
            } else {
                UiHelper.showMessage(context, context.getString(R.string.activity_inst_not_found), 0)
            }

        } catch (e: ActivityNotFoundException) {
            UiHelper.showMessage(context, context.getString(R.string.msg_google_voice_not_found), 0)
        }

    }

    /**
     * The request code must match the 1002 used when launching. Only the first result is read, and
     * setText then triggers the watcher, so the spoken text becomes a debounced query.
     */
    fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        if(requestCode == 1002 && resultCode == Activity.RESULT_OK){
            val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if(result!=null && result.isNotEmpty()){
                val spokenText = result[0]
                binding.etSearchView.setText(spokenText)
                // Moves the cursor to the end of the inserted text.
                binding.etSearchView.setSelection(binding.etSearchView.length())
            }
        }
    }

    fun addListeners(searchViewListener: SearchViewListener){
        this.searchViewListener = searchViewListener
    }

    fun resetSearch() {
        binding.etSearchView.setText("")
    }

    private fun textWatcherLister(callback: (String)->Unit) : TextWatcher {
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val word = getSearchToken(p0)
                if (word.isNotEmpty()) {
                    delayMillis = kDELAY
                    binding.imgClear.visibility = View.VISIBLE
                    binding.imgMic.visibility = View.GONE
                    (binding.imgClear.parent as View).visibility = View.VISIBLE
                    (binding.imgMic.parent as View).visibility = View.GONE
                } else {
                    delayMillis = 0
                    binding.imgClear.visibility = View.GONE
                    binding.imgMic.visibility = View.VISIBLE
                    (binding.imgClear.parent as View).visibility = View.GONE
                    (binding.imgMic.parent as View).visibility = View.VISIBLE
                }
                // Debounce: drop the pending callback and schedule a new one
                workRunnable?.let { runnable-> handler?.removeCallbacks(runnable) }
                workRunnable = Runnable { callback(word)}
                workRunnable?.let { runnable-> handler?.postDelayed(runnable, delayMillis)}
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        }
        return textWatcher
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops a pending query from reaching the listener after the view has left
        // the window.
        workRunnable?.let { runnable-> handler?.removeCallbacks(runnable) }
        workRunnable = null
        super.onDetachedFromWindow()
    }

    /**
     * An empty query is reported through onCloseListener rather than as an empty search word.
     */
    interface SearchViewListener {
        fun onQueryTextListener(searchWord: String)
        fun onCloseListener()
    }
}
