/*
 * Shows the outcome of a self-check round and lets the user start another one. The results arrive
 * through the launching intent as lists of words, meanings and learned_words, and the counts and a
 * score out of ten are derived from their sizes. Both retry buttons copy the option flags and
 * table name from the incoming intent into one shared intent for SelfCheck, then finish this
 * screen. The second button first narrows words and meanings to the entries found in
 * learned_words.
 */
package com.gartenia.slovar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class TestResults extends AppCompatActivity {
    Intent intent, nextIntent;
    TextView number_of_questions, number_of_correct, number_of_learned;
    private Button test_again,
            test_leaned_words,
            exit;

    private ArrayList<String> words, meanings, learned_words;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_results);

        intent = getIntent();
        // Built once and shared by both retry listeners, which only add extras before starting it.
        nextIntent = new Intent(getApplicationContext(), SelfCheck.class);

        test_again = findViewById(R.id.test_again);
        test_leaned_words = findViewById(R.id.test_leaned_words);
        exit = findViewById(R.id.exit);

        number_of_questions = findViewById(R.id.number_of_questions);
        number_of_correct = findViewById(R.id.number_of_correct);
        number_of_learned = findViewById(R.id.number_of_learned);
        TextView test_results_tw_result_value = findViewById(R.id.test_results_tw_result_value);

        test_again.getBackground().setColorFilter(Color.parseColor("#313131"), PorterDuff.Mode.MULTIPLY);
        test_leaned_words.getBackground().setColorFilter(Color.parseColor("#313131"), PorterDuff.Mode.MULTIPLY);
        exit.getBackground().setColorFilter(Color.parseColor("#313131"), PorterDuff.Mode.MULTIPLY);

        words = intent.getStringArrayListExtra("words");
        meanings = intent.getStringArrayListExtra("meanings");
        learned_words = intent.getStringArrayListExtra("learned_words");

        int int_number_of_questions = words.size();
        // Every entry of learned_words counts as not correct, so the correct count is whatever
        // remains of words.
        int int_number_of_correct = words.size() - learned_words.size();
        int int_number_of_learned = learned_words.size();

        number_of_questions.setText(str(int_number_of_questions));
        number_of_correct.setText(str(int_number_of_correct));
        number_of_learned.setText(str(int_number_of_learned));
        // Score out of ten, rounded to the nearest half: 7 correct of 9 gives 7.78, which rounds
        // to 8.0, and removing ".0" turns "8.0/10" into "8/10", while 7.5 stays "7.5/10". With no
        // questions the quotient is NaN, Math.round returns 0, and the text becomes "0/10".
        test_results_tw_result_value.setText(str(roundToHalf((double) int_number_of_correct / int_number_of_questions * 10) + "/10").replace(".0", ""));

        test_again();
        test_leaned_words();

        exit();
    }

    public String str(Object obj) {
        return String.valueOf(obj);
    }

    public static double roundToHalf(double v) {
       // Doubling before rounding puts the result on a grid of halves: 7.3 becomes 14.6, rounds to
       // 15, and halves to 7.5.
       return (double) Math.round(v * 2) / 2;
    }

    private void test_again() {
        test_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent.putExtra("cb_hide_words", intent.getBooleanExtra("cb_hide_words", false));
                nextIntent.putExtra("cb_hide_meanings", intent.getBooleanExtra("cb_hide_meanings", false));
                nextIntent.putExtra("cb_shuffle", intent.getBooleanExtra("cb_shuffle", false));
                nextIntent.putExtra("cb_trans", intent.getBooleanExtra("cb_trans", false));
                nextIntent.putExtra("cb_example", intent.getBooleanExtra("cb_example", false));
                nextIntent.putExtra("cb_hide_groups", intent.getBooleanExtra("cb_hide_groups", false));
                nextIntent.putExtra("readtable", intent.getStringExtra("readtable"));

                // The lists go to SelfCheck as String arrays rather than as ArrayList extras.
                nextIntent.putExtra("words", words.toArray(new String[words.size()]));
                nextIntent.putExtra("meanings", meanings.toArray(new String[words.size()]));

                startActivity(nextIntent);

                finish();
            }
        });
    }

    private void test_leaned_words() {
        test_leaned_words.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least one entry in learned_words; otherwise a toast is shown and the
                // screen stays open.
                if (learned_words.size() >= 1) {
                    nextIntent.putExtra("cb_hide_words", intent.getBooleanExtra("cb_hide_words", false));
                    nextIntent.putExtra("cb_hide_meanings", intent.getBooleanExtra("cb_hide_meanings", false));
                    nextIntent.putExtra("cb_shuffle", intent.getBooleanExtra("cb_shuffle", false));
                    nextIntent.putExtra("cb_trans", intent.getBooleanExtra("cb_trans", false));
                    nextIntent.putExtra("cb_example", intent.getBooleanExtra("cb_example", false));
                    nextIntent.putExtra("cb_hide_groups", intent.getBooleanExtra("cb_hide_groups", false));
                    nextIntent.putExtra("readtable", intent.getStringExtra("readtable"));

                    // Runs before the arrays are built, so the next round receives only the kept
                    // entries; it changes the lists in place.
                    useLearnedWords();

                    nextIntent.putExtra("words", words.toArray(new String[words.size()]));
                    nextIntent.putExtra("meanings", meanings.toArray(new String[words.size()]));

                    startActivity(nextIntent);

                    finish();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getString(R.string.malo_slov2), Toast.LENGTH_SHORT);
                    // text toasts may have no view on newer Android versions
                    View toastView = toast.getView();
                    TextView messageView = toastView != null ? toastView.findViewById(android.R.id.message) : null;
                    if (messageView != null) messageView.setGravity(Gravity.CENTER);
                    toast.show();
                }
            }
        });
    }

    private void exit() {
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void useLearnedWords() {
        // Keeps each entry of words that appears in learned_words and drops the meaning at the
        // same index with every removed word. After a removal the later items shift left, so i--
        // makes the next pass check the same index again: for words [a, b, c] with learned_words
        // [b], a is removed, b is kept at index 0, then c is removed, leaving [b].
        for (int i = 0; i < words.size(); i++) {
            if (!learned_words.contains(words.get(i))) {
                words.remove(i);
                meanings.remove(i);
                i--;
            }
        }
    }

}
