/*
 * Lets the user enter or pick a name (a disease name, or a food, contact or medicine allergen
 * name) and returns it to the calling screen. onCreate reads the extras, wires the views and asks
 * for one dictionary list chosen by the medical type and field name. The dictionary callback turns
 * each entry into a tag in taglists. Tapping a tag copies its title into the edit box and
 * re-renders the tags with only that one checked. Saving returns the trimmed text under the extra
 * "name".
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.bean.Dictionaries;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.tagview.Tag;
import com.belnetro.shangpinhealth.user.widgets.tagview.TagListView_2;
import com.belnetro.shangpinhealth.user.widgets.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

public class EditMedicalNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag widget that shows taglists; it is filled by the dictionary callback and redrawn by
     * setCheckTag.
     */
    private TagListView_2 tagListView;
    /**
     * Backing list shared by the dictionary callback and setCheckTag; each getDicts result is
     * appended to it, not swapped in.
     */
    private List<Tag> taglists = new ArrayList<Tag>();

    private EditText nameTV;
    /**
     * Picks the dictionary: 1 and 2 load a fixed list each, 3 loads an allergen list chosen by
     * parameterFieldName, and any other value (including the default 0) loads nothing.
     */
    private int medicalType;

    /**
     * Names which allergy field is being edited; it is only consulted when medicalType is 3.
     */
    private String parameterFieldName;
    private TextView selectTitleTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_medical_name);
        // Read before initView and the type switch, because both canSetTitle and case 3 depend on
        // it.
        parameterFieldName = getIntent().getStringExtra("parameterFieldName");
        initView();
        medicalType = getIntent().getIntExtra("medical_type_key", 0);
        switch (medicalType) {
            case 1:
                getDicts(17);
                break;
            case 2:
                getDicts(18);
                break;
            case 3:
                //过敏史

                if (!Tools.isEmpty(parameterFieldName)) {
                    if (medicalType == 3) {
                        if (parameterFieldName.equals("foodAllergic")) {
                            //食物过敏源
                            getDicts(32);
                        } else if (parameterFieldName.equals("touchAllergic")) {
                            //接触过敏源
                            getDicts(33);
                        } else if (parameterFieldName.equals("medicineAllergic")) {
                            //药物过敏源
                            getDicts(15);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void canSetTitle() {
        // The titles depend on parameterFieldName and medicalType, and selectTitleTV is only
        // assigned in initView, so this needs both to be set first. With type 3 and an unknown
        // field name, neither title is set.
        if (!Tools.isEmpty(parameterFieldName) && medicalType == 3) {
            if (parameterFieldName.equals("foodAllergic")) {
                setTitleText("食物名称");
                selectTitleTV.setText("选择食物名称");
            } else if (parameterFieldName.equals("touchAllergic")) {
                setTitleText("接触物名称");
                selectTitleTV.setText("选择接触物名称");
            } else if (parameterFieldName.equals("medicineAllergic")) {
                setTitleText("药物名称");
                selectTitleTV.setText("选择药物名称");
            }
        }else {
            setTitleText("疾病名称");
            selectTitleTV.setText(" 选择疾病名称");
        }
    }

    private void initView() {
        nameTV = (EditText) findViewById(R.id.nameTV);
        selectTitleTV = (TextView) findViewById(R.id.selectTitleTV);
        findViewById(R.id.saveBtn).setOnClickListener(this);
        tagListView = (TagListView_2) findViewById(R.id.tagListView);


        tagListView.setOnTagClickListener(new TagListView_2.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // Tapping a tag fills the edit box with its title, so the user can still edit it
                // before saving.
                nameTV.setText(tag.getTitle());
                setCheckTag(tag);
            }
        });


    }

    /**
     * Marks only the tapped tag as checked. Every entry is unchecked, and an entry whose title
     * equals the tapped one is replaced in place by the tapped instance (set checked). Adding at i
     * and then removing i + 1 keeps the size and the positions unchanged. For example, tapping "B"
     * in [A, B, C] leaves [A, B*, C].
     */
    public void setCheckTag(Tag tag) {
        for (int i = 0; i < taglists.size(); i++) {
            Tag t = taglists.get(i);
            t.setChecked(false);
            if (t.getTitle().equals(tag.getTitle())) {
                tag.setChecked(true);
                taglists.add(i, tag);
                taglists.remove(i + 1);
            }

        }
        // Renders the whole list again, so the change in checked state shows.
        tagListView.setTags(taglists, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                String name = nameTV.getText().toString().trim();
                // Whitespace-only input trims to empty, so it counts as empty and shows a toast
                // instead of returning.
                if (Tools.isEmpty(name)) {
                    ToastUtil.showLongToast(this, "请填写名称");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    // -1 is Activity.RESULT_OK, so the caller sees success and reads the extra
                    // "name".
                    setResult(-1, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Asks the base class for the dictionary of the given type and appends one tag per entry,
     * titled with its dictItem. A failed request adds nothing.
     */
    private void getDicts(int type) {
        getDicts(type, new BaseActivityOnBack() {
            @Override
            public void Succes(Object object) {
                // The base class gives the result as an Object, so it is cast to the list of
                // dictionary entries.
                List<Dictionaries> list = (List<Dictionaries>) object;
                for (int i = 0; i < list.size(); i++) {
                    Tag tag = new Tag();
                    tag.setTitle(list.get(i).getDictItem());
                    taglists.add(tag);
                }
                // Passes the whole accumulated list, including any tags already there, to addTags.
                tagListView.addTags(taglists, true);
            }

            @Override
            public void Fail() {

            }
        });
    }
}
