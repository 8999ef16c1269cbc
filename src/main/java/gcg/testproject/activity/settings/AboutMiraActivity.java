/*
 * Shows an about screen. It puts the installed version name on a label, routes each link button to
 * an in-app web page, and opens a mail app for contact. A hidden triple tap on the content text
 * flips a stored app mode between factory and release. onCreate must set the layout and bind the
 * views before touching any field, since the version label and every listener go through the bound
 * widgets. The mode is kept in spUtils, not in this screen.
 */
package gcg.testproject.activity.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.activity.common.CommonWebpageActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.utils.ToastUtils;

public class AboutMiraActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title_main)
    TextView tvTitleMain;
    @Bind(R.id.nav_left_button)
    Button navLeftButton;
    @Bind(R.id.btn_mira_site)
    Button btnMiraSite;
    @Bind(R.id.btn_facebook)
    ImageButton btnFacebook;
    @Bind(R.id.btn_instagram)
    ImageButton btnInstagram;
    @Bind(R.id.btn_pintrest)
    ImageButton btnPintrest;
    @Bind(R.id.btn_privacy)
    Button btnPrivacy;
    @Bind(R.id.btn_term_of_use)
    Button btnTermOfUse;
    @Bind(R.id.btn_contact_us)
    Button btnContactUs;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mira);
        ButterKnife.bind(this);

        // Any failure looking up this app's own package is only logged. The version label keeps
        // its layout text, and the listeners below are still set.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;

            // The label reads the word for version, a space, then the name; for a versionName of
            // 1.2 it shows "版本 1.2".
            tvVersion.setText("版本 " + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBtnListener();
        setContentLintener();
    }

    /**
     * Registers the activity itself for all eight buttons; onClick then tells them apart by view
     * id.
     */
    private void setBtnListener() {
        navLeftButton.setOnClickListener(this);
        btnMiraSite.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnInstagram.setOnClickListener(this);
        btnPintrest.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        btnTermOfUse.setOnClickListener(this);
        btnContactUs.setOnClickListener(this);
    }

    private void setContentLintener() {
        tvContent.setOnClickListener(new View.OnClickListener() {
            // Holds the uptime of the last three taps, oldest first. Because uptime since boot is
            // far above 500 ms, the starting zeros keep the first two taps from reaching the
            // threshold.
            long[] mHints = new long[3];// 初始全部为0

            @Override
            public void onClick(View v) {
                // Shifts out the oldest time and stores now last, so the check passes only when
                // the third-last tap falls within 500 ms. Taps at 10000, 10200 and 10400 give
                // 10400 − 10000 = 400, so the mode toggles. A fourth tap at 10500 gives 10500 −
                // 10200 = 300 and toggles it back, because the array is never reset.
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);// 数组实现左移一位
                mHints[mHints.length - 1] = SystemClock.uptimeMillis(); // 记录一个时间
                if (SystemClock.uptimeMillis() - mHints[0] <= 500)// （数组末位的时间） 减去 （数组首位的时间）
                {
                    // Only a stored "FactoryMode" switches to ReleaseMode; any other stored value
                    // switches to FactoryMode.
                    if (spUtils.getString("AppMode").equals("FactoryMode")) {
                        spUtils.put("AppMode", "ReleaseMode");
                        ToastUtils.showLong(getApplicationContext(), "Switched to Release Mode");
                    } else {
                        spUtils.put("AppMode", "FactoryMode");
                        ToastUtils.showLong(getApplicationContext(), "Switched to FactoryMode Mode");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The site, social, privacy and terms buttons all open inside the app through openSite.
        // Only the contact button hands off to an outside mail app.
        switch (view.getId()) {
            case R.id.nav_left_button:
                closeActivity();
                break;
            case R.id.btn_mira_site:
                openSite("http://exampleapp.example:8999/#/home");
                break;
            case R.id.btn_facebook:
                openSite("https://www.facebook.com/exampleapp/");
                break;
            case R.id.btn_instagram:
                openSite("https://www.instagram.com/exampleapp/");
                break;
            case R.id.btn_pintrest:
                openSite("https://www.pinterest.com/exampleapp/");
                break;
            case R.id.btn_privacy:
                openSite("http://exampleapp.example:8999/#/privacyPolicy");
                break;
            case R.id.btn_term_of_use:
                openSite("http://exampleapp.example:8999/#/termsService");
                break;
            case R.id.btn_contact_us:
                sendEmail();
                break;
            default:
                break;

        }
    }

    /**
     * Hands the address to CommonWebpageActivity as an extra under the key "url".
     */
    private void openSite(String url) {
        Intent intent = new Intent(this, CommonWebpageActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void sendEmail() {
            // ACTION_SENDTO with a mailto: data URI limits the handlers to email apps. The subject
            // is prefilled and the body left empty.
            Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
            intent.setData(Uri.parse("mailto:support@exampleapp.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "ExampleApp");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            // When no app can handle mailto, startActivity throws ActivityNotFoundException. It is
            // caught here to show a toast instead of crashing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showLong(getApplicationContext(), "没有邮件应用");
            }
    }

}
