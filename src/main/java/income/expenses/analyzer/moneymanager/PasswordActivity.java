/*
 * Guards entry to the app behind a four-digit PIN, and also a fingerprint prompt where the device
 * supports one. onCreate binds the views, attaches the keypad listeners, then may open the
 * biometric dialog over the keypad. Each digit tap fills the next of four string slots and its dot
 * image. The fourth digit locks the keypad and compares the joined slots with the "PIN" string in
 * the "UserData" preferences. A match or an accepted fingerprint starts MainActivity and finishes
 * this screen; a mismatch shakes the dots, clears the slots and counts the failure.
 */
package income.expenses.analyzer.moneymanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public class PasswordActivity extends AppCompatActivity {
    /**
     * Ten keypad buttons, each bound in initial and given a listener in onClick that passes its
     * own digit string to getNumberInput.
     */
    Button number0,number1,number2,number3,number4,number5,number6,number7,number8,number9;
    /**
     * shape1 to shape4 are the four PIN dots, in the same order as the four digit strings, swapped
     * between filled and empty drawables as slots are set or cleared.
     */
    ImageView backSpaceBtn,shape1,shape2,shape3,shape4;

    Animation clickAnimation,shakeAnimation;
    LinearLayout shapeLayout;

    //Get input
    String firstNumber="",secondNumber="",thirdNumber="",fourthNumber="";
    /**
     * Gate checked by every keypad listener: 1 accepts taps, 0 drops them. It becomes 0 as the
     * fourth digit is taken and returns to 1 only after a wrong PIN, so taps during and after a
     * successful check are ignored.
     */
    int keyboardState=1;
    /**
     * Counts wrong full-PIN attempts for this activity instance and is never reset, so the sixth
     * mismatch closes the screen.
     */
    int incorrectCount=0;
    /**
     * Only checkFingerPrint reads this, and nothing in this class changes it from 1, so the prompt
     * is offered each time the activity is created.
     */
    int fingerPrintState=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_activity);
        // initial must run first, because the listeners in onClick and the biometric callbacks use
        // the views and animations it loads.
        initial();
        onClick();
        // The prompt comes last, so the keypad is already wired when the dialog is dismissed with
        // its "Use PIN" button.
        checkFingerPrint();
    }

    private void checkFingerPrint() {
        if (fingerPrintState==1){
            BiometricManager biometricManager = BiometricManager.from(this);
            // Any result other than BIOMETRIC_SUCCESS, such as no hardware or no enrolled
            // fingerprint, falls through the switch and leaves only the keypad.
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    //if accepts biometric then show the dialog for fingerprint authentication
                    unlockFingerPrint();
                    break;
            }
        }
    }

    private void unlockFingerPrint() {
        // The main-thread executor runs the callbacks below on the UI thread, where they start
        // activities and show toasts.
        Executor executor= ContextCompat.getMainExecutor(this);
        BiometricPrompt biometricPrompt;
        biometricPrompt=new BiometricPrompt(PasswordActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            //Callbacks for authentication error, success and failure
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Errors, including a tap on the negative "Use PIN" button, only close the dialog
                // here, so the keypad stays usable as the fallback.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // Success opens MainActivity and closes the lock screen, as the PIN path does.
                startActivity(new Intent(PasswordActivity.this,MainActivity.class));
                finish();
                super.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a fingerprint that was read but not recognised; the prompt stays open
                // for another try, so only a toast is shown.
                Toast.makeText(PasswordActivity.this, "Please Try Again!", Toast.LENGTH_SHORT).show();
                super.onAuthenticationFailed();
            }
        });

        //Display the biometric prompt where needed
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Security")
                .setDescription("Use your fingerprint to unlock")
                .setNegativeButtonText("Use PIN")
                .build();

        // Shows the dialog; the outcome arrives later through the callback above, not as a return
        // value.
        biometricPrompt.authenticate(promptInfo);
    }

    //Click Listeners
    private void onClick() {
        backSpaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    backSpaceBtn.startAnimation(clickAnimation);
                    backSpaceClicked();
                }
            }
        });
        // Each digit listener repeats the same steps: check the gate, animate the button, pass its
        // digit.
        number0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number0.startAnimation(clickAnimation);
                    getNumberInput("0");
                }
            }
        });
        number1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number1.startAnimation(clickAnimation);
                    getNumberInput("1");
                }
            }
        });
        number2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number2.startAnimation(clickAnimation);
                    getNumberInput("2");
                }
            }
        });
        number3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number3.startAnimation(clickAnimation);
                    getNumberInput("3");
                }
            }
        });
        number4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number4.startAnimation(clickAnimation);
                    getNumberInput("4");
                }
            }
        });
        number5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number5.startAnimation(clickAnimation);
                    getNumberInput("5");
                }
            }
        });
        number6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number6.startAnimation(clickAnimation);
                    getNumberInput("6");
                }
            }
        });
        number7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number7.startAnimation(clickAnimation);
                    getNumberInput("7");
                }
            }
        });
        number8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number8.startAnimation(clickAnimation);
                    getNumberInput("8");
                }
            }
        });
        number9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardState==1){
                    number9.startAnimation(clickAnimation);
                    getNumberInput("9");
                }
            }
        });
    }

    /**
     * Clears the most recently filled slot by scanning right to left, and empties its dot; with
     * all slots empty it does nothing. For example, after entering 5 then 7, a tap clears
     * secondNumber and shape2 and leaves 5.
     */
    private void backSpaceClicked() {
        if (!fourthNumber.isEmpty()){
            fourthNumber="";
            shape4.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_not_filled));
        }else if (!thirdNumber.isEmpty()){
            thirdNumber="";
            shape3.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_not_filled));
        }else if(!secondNumber.isEmpty()) {
            secondNumber = "";
            shape2.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_not_filled));
        }else if (!firstNumber.isEmpty()){
            firstNumber="";
            shape1.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_not_filled));
        }
    }

    /**
     * The pressed digit goes into the first empty slot, left to right.
     */
    private void getNumberInput(String digit) {
        if (this.firstNumber.isEmpty()){
            this.firstNumber=digit;
            shape1.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_filled));
        }else if(secondNumber.isEmpty()){
            secondNumber=digit;
            shape2.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_filled));
        }else if(thirdNumber.isEmpty()){
            thirdNumber=digit;
            shape3.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_filled));
        }else {
            fourthNumber=digit;
            shape4.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_filled));
            keyboardState=0;
            checkPassword();
        }
    }

    private void checkPassword() {
        SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Reads the stored PIN as a string; with no "PIN" key it returns the default "0", which a
        // four-character entry can never equal.
        String password = sharedPreferences.getString("PIN","0");
        // The slots are joined as text, so the digits 0, 4, 1, 9 give "0419" and leading zeros
        // count.
        if ((firstNumber+secondNumber+thirdNumber+fourthNumber).equals(password)){
            // The switch to MainActivity is posted to the main looper, so it runs after this click
            // handler has returned rather than inside it.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PasswordActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }else {
            // On a mismatch the dots shake and the failure is counted before anything is cleared.
            shapeLayout.startAnimation(shakeAnimation);
            incorrectCount++;
            // On the sixth wrong attempt the screen closes with the dots still filled and the
            // keypad still locked; attempts one to five fall through to the reset.
            if (incorrectCount>=6){
                finish();
                return;
            }
            // Reopens the keypad and empties all four slots and dots, so the next entry starts
            // again at the first slot.
            keyboardState=1;
            firstNumber="";
            secondNumber="";
            thirdNumber="";
            fourthNumber="";
            shape1.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_not_filled));
            shape2.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_not_filled));
            shape3.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_not_filled));
            shape4.setImageDrawable(getResources().getDrawable(R.drawable.pin_shape_not_filled));
        }
    }

    //Initial
    private void initial() {
        // Must run after setContentView, since every view here is looked up in the
        // password_activity layout.
        number0=findViewById(R.id.number0);
        number1=findViewById(R.id.number1);
        number2=findViewById(R.id.number2);
        number3=findViewById(R.id.number3);
        number4=findViewById(R.id.number4);
        number5=findViewById(R.id.number5);
        number6=findViewById(R.id.number6);
        number7=findViewById(R.id.number7);
        number8=findViewById(R.id.number8);
        number9=findViewById(R.id.number9);

        backSpaceBtn=findViewById(R.id.backspace);

        shape1=findViewById(R.id.shape1);
        shape2=findViewById(R.id.shape2);
        shape3=findViewById(R.id.shape3);
        shape4=findViewById(R.id.shape4);

        // Loaded once and reused: clickAnimation on every key tap, shakeAnimation on the dot row
        // after a wrong PIN.
        clickAnimation= AnimationUtils.loadAnimation(this,R.anim.click_animation);
        shakeAnimation= AnimationUtils.loadAnimation(this,R.anim.shake_animation);

        shapeLayout=findViewById(R.id.shapeLayout);

    }
}
