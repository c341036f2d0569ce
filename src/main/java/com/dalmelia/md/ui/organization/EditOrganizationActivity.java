/*
 * Lets the user edit an organization's name and address, either typed in or picked from a
 * selection screen, and returns them to the caller. initData runs before initView so that the
 * organization field already holds the intent's organization or a fresh one when setOrganization
 * fills the two text fields from it. A pick from SelectOrganizationActivity, started under request
 * code 40, comes back through onActivityResult and refills the fields. Tapping the finish button
 * builds the result from whatever the fields hold at that moment.
 */
package com.dalmelia.md.ui.organization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.mzg.core.old.model.dao.Organization;
import com.dalmelia.utils.ResourcesUtils;

public class EditOrganizationActivity extends BaseActivity implements View.OnClickListener {

    private View llLocation;
    private EditText etCompanyName;
    private EditText etCompanyAddress;
    private Organization organization;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_edit_organization"));
        initData();
        initView();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        setTitle("编辑从业机构");
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
        actionBar.needCompleteButton(this);
    }

    private void initView() {
        llLocation = findViewById(ResourcesUtils.id("llLocation"));
        etCompanyName = (EditText) findViewById(ResourcesUtils.id("etCompanyName"));
        etCompanyAddress= (EditText) findViewById(ResourcesUtils.id("etCompanyAddress"));
        llLocation.setOnClickListener(this);

        setOrganization(organization);
    }

    /**
     * Makes sure the organization field is non-null, which setOrganization relies on when it
     * copies name and address into this.organization.
     */
    private void initData() {
        organization = (Organization) getIntent().getSerializableExtra("organization");
        if (organization == null) {
            organization = new Organization();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("llLocation")) {
            goToSelectOrganization();
        } else if (id == ResourcesUtils.id("actionBarTvFinish")) {
            /*完成*/
            Intent result = new Intent();
            // The result is a new object built only from the text of the two fields, so anything
            // typed after a pick is what the caller receives.
            Organization organization = new Organization();
            organization.setAddress(etCompanyAddress.getText().toString());
            organization.setName(etCompanyName.getText().toString());
            result.putExtra("organization", organization);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private void goToSelectOrganization() {
        Intent i = new Intent(this, SelectOrganizationActivity.class);
        startActivityForResult(i, 40);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored entirely, including the superclass call; only request 40
        // with RESULT_OK refills the fields.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 40 && resultCode == RESULT_OK) {
                Organization organization = (Organization) data.getSerializableExtra("organization");
                setOrganization(organization);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null argument does nothing; otherwise both the visible fields and the held organization
     * take the given name and address.
     */
    private void setOrganization(Organization organization) {
        if (organization != null) {
            etCompanyName.setText(organization.getName());
            etCompanyAddress.setText(organization.getAddress());

            this.organization.setName(organization.getName());
            this.organization.setAddress(organization.getAddress());
        }
    }
}
