/*
 * Shows an end-of-day report in a web view. Once the view exists, it looks up the report widgets
 * and picks an HTML template from the current template name and the screen orientation. It fills
 * that template for a date through ReportHelper and loads the result. If the filled template is
 * empty, the web view is hidden and the card view is shown instead.
 */
package com.talvoria.justbilling.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.talvoria.justbilling.R
import com.talvoria.justbilling.databinding.FragmentDashboardGenericBinding
import com.talvoria.justbilling.util.LollipopFixedWebView
import com.talvoria.justbilling.util.ReportHelper
import com.talvoria.justbilling.util.UiHelper
import com.talvoria.justbilling.util.ValidationHelper
import com.talvoria.justbilling.util.ValueFormatter

import java.util.Calendar
import java.util.Date

class DashboardGenericFragment : Fragment() {
    private lateinit var binding: FragmentDashboardGenericBinding
    private var cardView: CardView? = null
    private var wbvReportViewer: LollipopFixedWebView? = null
    private var llRootReport: LinearLayout? = null
    private var fromDate: String? = null
    /**
     * Template size key, matched by substring in generateGraph. It starts at 3.5 and becomes A4
     * once a landscape screen is seen, then stays A4 for this instance.
     */
    private var templateName = "3.5"
    private var templateContent: String? = null



    companion object {
        @JvmStatic
        fun newInstance() = DashboardGenericFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, since the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard_generic, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The widgets must be looked up first, because generateGraph dereferences them with !!.
        initializeView()
        // A null date makes the report use the current date.
        generateGraph(null)
    }

    private fun initializeView(){
        llRootReport = binding.root.findViewById(R.id.ll_root_report)
        cardView = binding.root.findViewById(R.id.card_view)
        wbvReportViewer = binding.root.findViewById(R.id.wbv_report_viewer)
    }

    private fun generateGraph(date: Date?) {
        val calender = Calendar.getInstance()
        calender.add(Calendar.MONTH, -3)
        val reportDate = date ?: ValueFormatter.getCurrentDate()
        fromDate = ValueFormatter.formatDate(reportDate)
        wbvReportViewer!!.visibility = View.VISIBLE
        if (UiHelper.isLandscape(requireContext())) {
            templateName = "A4"
        }
        // Order matters: 3.5 is tested before 3 because "3.5" also contains "3". A name that
        // matches none of the checks leaves templateContent at its previous value.
        if (templateName.contains("A4")) {
            templateContent = ReportHelper.generateEndOfDayReport(requireContext(), "A4EndOfDay.html", reportDate)
        } else if (templateName.contains("3.5")) {
            templateContent = ReportHelper.generateEndOfDayReport(requireContext(), "3.5EndOfDay.html", reportDate)
        } else if (templateName.contains("3")) {
            templateContent = ReportHelper.generateEndOfDayReport(requireContext(), "3EndOfDay.html", reportDate)
        } else if (templateName.contains("2")) {
            templateContent = ReportHelper.generateEndOfDayReport(requireContext(), "2EndOfDay.html", reportDate)
        }
        if (!ValidationHelper.isNullOrEmpty(templateContent)) {
            templateContent?.let {
                // The HTML string is loaded as UTF-8 text with no base URL and no history URL.
                wbvReportViewer!!.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }
            cardView!!.visibility = View.GONE
        } else {
            // With no report content, the card view takes the web view's place.
            wbvReportViewer!!.visibility = View.GONE
            cardView!!.visibility = View.VISIBLE
        }
    }

}
