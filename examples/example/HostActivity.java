package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnevex.jzb.APIJzbYs;
import com.uzmap.pkg.uzcore.UZWebView;

/**
 * The shell engine's part of the start: an Activity whose content is the page (UZWebView), with the
 * module created on it and activity results handed back to the module.
 */
public class HostActivity extends Activity {
    UZWebView webView;
    APIJzbYs module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new UZWebView(this);
        setContentView(webView);
        module = new APIJzbYs(webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        module.onActivityResult(requestCode, resultCode, data);
    }
}
