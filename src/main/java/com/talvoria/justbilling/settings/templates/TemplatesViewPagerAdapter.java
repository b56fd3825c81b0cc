/*
 * Supplies the ViewPager with one TemplateInternalFragment for each template in a single group,
 * created on demand as pages are needed, with only the visible fragment resumed.
 */
package com.talvoria.justbilling.settings.templates;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talvoria.justbilling.settings.templates.model.TemplateMainModel;

import java.util.ArrayList;

public class TemplatesViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Backs both the page count and getItem.
     */
    private final ArrayList<TemplateMainModel.TemplateModel> templateList;
    private final String templateType;
    private final String type;

    /**
     * The activity passes the document kind as templateType and the group name as type.
     */
    public TemplatesViewPagerAdapter(FragmentManager fm, String templateType, String type, ArrayList<TemplateMainModel.TemplateModel> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.templateType = templateType;
        this.type = type;
        this.templateList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Passes the group name, then the document kind, then this page's template.
        return TemplateInternalFragment.newInstance(type, templateType, templateList.get(position));
    }

    @Override
    public int getCount() {
        return templateList.size();
    }
}
