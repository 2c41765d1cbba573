package kada.negativeimage.InvertImage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the privacy policy shipped with the app (string privacy_policy); back closes it.
 */
public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
