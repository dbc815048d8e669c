/*
 * Runs a flashcard self-test over word and meaning pairs passed in the starting intent, showing
 * one card at a time from the front of two parallel lists. onCreate copies the pairs, optionally
 * shuffles them, strips transcriptions and examples, drops blank cards, and then shows index 0.
 * Know removes the card. Don't know records the word in learned_words and moves the card further
 * down the deck. The answer dialog can open an editor that updates or deletes the card's row in
 * the SQLite table named by the readtable extra, keeping the live lists and the unstripped copies
 * in step. When the deck runs out, goToResults hands the copies, learned_words and the option
 * flags to TestResults and finishes.
 */
package com.gartenia.slovar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.gartenia.slovar.features.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class SelfCheck extends AppCompatActivity {
	/**
	 * tw_word shows the current card: the word when cb_hide_meanings is set, otherwise the
	 * meaning. tw_question_number shows the counter as "n/total".
	 */
	private TextView tw_word, tw_question_number;
	private Button btn_dk, btn_answer, btn_know;
	private DBHelper dbHelper;
	/**
	 * The starting intent, kept so that goToResults can forward its extras unchanged.
	 */
	Intent intent;
	/**
	 * Flips on each touch-down of the transcription icon in the editor; see the popup handler
	 * there.
	 */
	boolean is_popup_shown = false;
	/**
	 * Option flags read from the starting intent. cb_hide_meanings picks which side the card
	 * shows, and cb_hide_words and cb_hide_meanings pick what the answer dialog shows. cb_shuffle,
	 * cb_trans and cb_example change the deck once in onCreate, and cb_trans and cb_example are
	 * also applied to an edited meaning on save.
	 */
	private boolean cb_hide_words,
			cb_hide_meanings, cb_shuffle,
			cb_trans, cb_example,
			cb_hide_groups;

	/**
	 * Reads every flag again from the starting intent rather than from the fields. It passes
	 * copy_words and copy_meanings, which hold every card in the order received with edits and
	 * deletions applied, so the results screen gets the whole set and not just what is left of the
	 * live deck. finish() takes this screen off the back stack.
	 */
	private void goToResults() {
		Intent intent = new Intent(getApplicationContext(), TestResults.class);
		intent.putExtra("cb_hide_words", this.intent.getBooleanExtra("cb_hide_words", false));
		intent.putExtra("cb_hide_meanings", this.intent.getBooleanExtra("cb_hide_meanings", false));
		intent.putExtra("cb_shuffle", this.intent.getBooleanExtra("cb_shuffle", false));
		intent.putExtra("cb_trans", this.intent.getBooleanExtra("cb_trans", false));
		intent.putExtra("cb_example", this.intent.getBooleanExtra("cb_example", false));
		intent.putExtra("cb_hide_groups", this.intent.getBooleanExtra("cb_hide_groups", false));
		intent.putExtra("readtable", this.intent.getStringExtra("readtable"));
		intent.putStringArrayListExtra("words", copy_words);
		intent.putStringArrayListExtra("meanings", copy_meanings);
		intent.putStringArrayListExtra("learned_words", learned_words);
		startActivity(intent);
		finish();
	}

	/**
	 * Words the user pressed Don't know on, each added once; deleting a card removes its word from
	 * here too. Passed to the results screen.
	 */
	ArrayList<String> learned_words = new ArrayList<>();

	/**
	 * The live deck as parallel lists: index i of meanings belongs to index i of words, and index
	 * 0 is the card on screen. Every step that moves, adds or removes an entry does the same to
	 * both lists so the pairs stay aligned.
	 */
	ArrayList<String> words = new ArrayList<>();
	ArrayList<String> meanings = new ArrayList<>();
	ArrayList<String> copy_words; // for the question counter and the results screen
	/**
	 * Full meanings, in step with copy_words by index. The answer dialog and the editor read from
	 * here, because entries in meanings may have had transcriptions and examples stripped.
	 */
	ArrayList<String> copy_meanings;

	/**
	 * Name of the SQLite table holding this deck. DBHelper uses it to create the table, and the
	 * editor uses it in its UPDATE and DELETE statements.
	 */
	private String readtable;
	/**
	 * Set by the first back press and cleared two seconds later; see onBackPressed.
	 */
	boolean doubleBackToExitPressedOnce = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfcheck);

		// The helper opens the database only when alertDialogAnswer calls getWritableDatabase. By
		// then readtable has been set below, and DBHelper.onCreate needs it.
		dbHelper = new DBHelper(this);

		tw_word = findViewById(R.id.tw_word);
		tw_question_number = findViewById(R.id.tw_question_number);
		btn_dk = findViewById(R.id.btn_dk);
		btn_answer = findViewById(R.id.btn_answer);
		btn_know = findViewById(R.id.btn_know);

		btn_dk.getBackground().setColorFilter(Color.parseColor("#313131"), PorterDuff.Mode.MULTIPLY);
		btn_answer.getBackground().setColorFilter(Color.parseColor("#313131"), PorterDuff.Mode.MULTIPLY);
		btn_know.getBackground().setColorFilter(Color.parseColor("#313131"), PorterDuff.Mode.MULTIPLY);

		// Arrays.asList throws on a null array, so the intent must carry both "words" and
		// "meanings". They are paired by index, so the two arrays need the same length.
		words.addAll(Arrays.asList(getIntent().getStringArrayExtra("words")));
		meanings.addAll(Arrays.asList(getIntent().getStringArrayExtra("meanings")));

		intent = getIntent();
		cb_hide_words = intent.getBooleanExtra("cb_hide_words", false);
		cb_hide_meanings = intent.getBooleanExtra("cb_hide_meanings", false);
		cb_shuffle = intent.getBooleanExtra("cb_shuffle", false);
		cb_trans = intent.getBooleanExtra("cb_trans", false);
		cb_example = intent.getBooleanExtra("cb_example", false);
		cb_hide_groups = intent.getBooleanExtra("cb_hide_groups", false);
		readtable = intent.getStringExtra("readtable");

		// One line of text: 30sp, more than three lines: 25sp
		tw_word.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// This listener runs after every layout pass, not once. One line is set to 30sp
				// and more than three lines to 25sp, while two or three lines keep whatever size
				// was last set.
				if (tw_word.getLineCount() == 1) {
					tw_word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}
				if (tw_word.getLineCount() > 3) {
					tw_word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				}
			}
		});

		// These calls only register click listeners, so nothing runs until a click, when the deck
		// below is ready. btnAnswer tests meanings.size() at this moment, so it registers only if
		// the intent brought at least one meaning.
		btnDk();
		btnKnow();
		btnAnswer();

		// The copies are taken before shuffling and stripping, so they keep the received order and
		// the full meaning text. Later lookups in them go by word, not by position.
		copy_words = new ArrayList<>(words);
		copy_meanings = new ArrayList<>(meanings);

		if (cb_shuffle) shuffle();

		if (cb_trans) {
			for (int x = 0; x < meanings.size(); x++) {
				meanings.set(x, removeTranscriptions(meanings.get(x)));
			}
		}
		if (cb_example) {
			for (int x = 0; x < meanings.size(); x++) {
				meanings.set(x, removeExamples(meanings.get(x)));
			}
		}
		// This runs after removeTranscriptions and removeExamples, so a meaning that held only a
		// transcription or an example becomes blank and its card is dropped: "[kæt]" becomes "".
		removeStarsAndSpaces();
		// Shows the first card and moves the counter from 0 to 1.
		showWord(true);
	}

	// Makes the answer and know buttons as wide as the don't-know button
	void GlobalLayoutListener() {
		btn_dk.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = btn_dk.getMeasuredWidth();
				btn_answer.getLayoutParams().width = width;
				btn_know.getLayoutParams().width = width;
			}
		});
	}

	/**
	 * Shared by shuffle and by the requeue distance in dontKnowWord.
	 */
	private Random rnd = new Random();
	/**
	 * True once the answer was opened for the current card, so that Don't know skips the answer
	 * dialog. showWord(true) resets it for each new card.
	 */
	private boolean is_answer_showed = false;
	/**
	 * 1-based number shown in the counter. Steps that keep the same card on screen subtract 1
	 * before showWord adds it back. showWord never lets it pass copy_words.size().
	 */
	private int question_number = 0;

	/**
	 * A first press on a card whose answer is unseen opens the answer with just_answer false, so
	 * that dialog's OK completes the Don't know. If the answer was already opened, the card is
	 * requeued at once. The -1 cancels showWord's +1, so the counter stays the same.
	 */
	void btnDk() {
		btn_dk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!is_answer_showed) {
					alertDialogAnswer(false);
				} else {
					question_number -= 1;
					dontKnowWord();
				}
			}
		});
	}

	// this method also called after clicking OK button in alert ALertDialogAnswer()
	private void dontKnowWord() {
		// Disabled for one second so a double tap cannot requeue two cards.
		btn_dk.setEnabled(false);
		new Handler().postDelayed(new Runnable() { // Anti-Doubleclick
			@Override
			public void run() {
				btn_dk.setEnabled(true);
			}
		}, 1000);

		// The contains check keeps each word once, even when the card comes back and is missed
		// again.
		if (!learned_words.contains(words.get(0)))
			learned_words.add(words.get(0));

		// nextInt(10) gives 0 to 9, so plusOtvetov is 5 to 14. With 20 cards and plusOtvetov 7,
		// the card is inserted at index 7, and removing index 0 shifts it to 6, so six other cards
		// come first. A deck with plusOtvetov cards or fewer gets it at the end instead; with 6
		// cards it lands at index 5.
		int plusOtvetov = rnd.nextInt(10) + 5;
		if (words.size() > plusOtvetov) {
			words.add(plusOtvetov, words.get(0));
			meanings.add(plusOtvetov, meanings.get(0));
		} else {
			words.add(words.get(0)); // add the word to the end of array.
			meanings.add(meanings.get(0));
		}
		// The removal comes after the insert because the insert reads words.get(0) as the current
		// card. Removing first would requeue the next card instead.
		words.remove(0);
		meanings.remove(0);

		showWord(true);
	}

	/**
	 * With more than one card left, the current card is dropped for good and the button rests for
	 * one second. With only one card left, pressing Know goes to the results.
	 */
	private void btnKnow() {
		btn_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (words.size() > 1) {
					words.remove(0);
					meanings.remove(0);
					btn_know.setEnabled(false);
					new Handler().postDelayed(new Runnable() { // Anti-Doubleclick
						@Override
						public void run() {
							btn_know.setEnabled(true);
						}
					}, 1000);
					// to Result Activity
				} else goToResults();
				showWord(true);
			}
		});
	}

	/**
	 * Marks the answer as seen before opening the dialog with just_answer true, so its OK only
	 * closes it.
	 */
	void btnAnswer() {
		if (meanings.size() > 0) {
			btn_answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					is_answer_showed = true;
					alertDialogAnswer(true);
				}
			});
		}
	}

	/**
	 * Linear search of copy_words returning the paired copy_meanings entry. For duplicate words
	 * the first match wins, and "" is returned when the word is absent. For example, with
	 * copy_words ["cat", "dog"], asking for "dog" returns copy_meanings.get(1).
	 */
	private String getCopyMeaningsFromWords(String word) {
		String rez = "";
		for (int x = 0; x < copy_words.size(); x++) {
			if (word.equals(copy_words.get(x))) {
				rez = copy_meanings.get(x);
				break;
			}
		}
		return rez;
	}

	/**
	 * Same search as above. Only the first match is replaced, and nothing happens when the word is
	 * absent.
	 */
	private void changeCopyMeaningsByWord(String word, String meanings) {
		for (int x = 0; x < copy_words.size(); x++) {
			if (word.equals(copy_words.get(x))) {
				copy_meanings.set(x, meanings);
				break;
			}
		}
	}

	private void alertDialogAnswer(boolean just_answer) {
		// The editor's save and delete handlers below capture this handle.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertTheme));
		adb.setTitle(getString(R.string.otvet));

		if (cb_hide_words) {
			View inflate = getLayoutInflater().inflate(R.layout.text, null);
			TextView word = inflate.findViewById(R.id.text);
			word.setText(words.get(0));
			adb.setView(inflate);
		}
		// Shows the full text from copy_meanings, including any transcriptions and examples
		// stripped from the card.
		if (cb_hide_meanings) {
			View inflate = getLayoutInflater().inflate(R.layout.text, null);
			TextView meanings = inflate.findViewById(R.id.text);
			meanings.setText(getCopyMeaningsFromWords(words.get(0)));
			adb.setView(inflate);
		}
		// The negative button opens an editor for the current card and then closes this answer
		// dialog.
		adb.setNegativeButton(getString(R.string.izmenit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ALERT FOR EDIT
				final Dialog alertDialog = new Dialog(SelfCheck.this, R.style.EditDialog);
				alertDialog.setTitle(getString(R.string.izmenit));
				final View inflate = getLayoutInflater().inflate(R.layout.edit_record, null);
				final EditText edt_meaning = inflate.findViewById(R.id.edit_record_edt_meaning);
				final EditText edt_word = inflate.findViewById(R.id.edit_record_edt_word);

				alertDialog.setContentView(inflate);
				final ImageView edit_cross2 = inflate.findViewById(R.id.edit_cross2);
				final ImageView edit_cross = inflate.findViewById(R.id.edit_cross);
				final ImageView up_n_down = inflate.findViewById(R.id.up_n_down);
				final ImageView diam = inflate.findViewById(R.id.edit_diam);
				final ImageView cliTranscr = inflate.findViewById(R.id.img_ltext_ae);

				edit_cross2.setColorFilter(Color.parseColor("#A29E87"), PorterDuff.Mode.SRC_ATOP);
				edit_cross.setColorFilter(Color.parseColor("#A29E87"), PorterDuff.Mode.SRC_ATOP);
				up_n_down.setColorFilter(Color.parseColor("#A29E87"), PorterDuff.Mode.SRC_ATOP);
				diam.setColorFilter(Color.parseColor("#A29E87"), PorterDuff.Mode.SRC_ATOP);
				edt_word.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Each field's clear icon shows while that field has text. The swap icon
						// shows while either field has text and hides only when both are empty.
						if (edt_word.getText().length() > 0) {
							edit_cross.setVisibility(View.VISIBLE);
							up_n_down.setVisibility(View.VISIBLE);
						} else {
							edit_cross.setVisibility(View.INVISIBLE);
							if (edt_meaning.getText().toString().length() == 0 &&
									edt_word.getText().toString().length() == 0) {
								up_n_down.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
				edt_meaning.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (edt_meaning.getText().length() > 0) {
							edit_cross2.setVisibility(View.VISIBLE);
							diam.setVisibility(View.VISIBLE);
							up_n_down.setVisibility(View.VISIBLE);
						} else {
							edit_cross2.setVisibility(View.INVISIBLE);
							diam.setVisibility(View.INVISIBLE);
							if (edt_meaning.getText().toString().length() == 0 &&
									edt_word.getText().toString().length() == 0) {
								up_n_down.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
				edt_meaning.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The transcription-keyboard icon is visible only while the meaning field
						// has focus.
						if (edt_meaning.isFocused()) {
							cliTranscr.setVisibility(View.VISIBLE);
						} else {
							cliTranscr.setVisibility(View.GONE);
						}
					}
				});
				cliTranscr.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, final MotionEvent event) {
						// On each touch-down a new popup of transcription keys is built, wired to
						// edt_meaning and shown under the field, shifted left by 5dp, which is -10
						// px at density 2.0. On a press where is_popup_shown is already true, the
						// popup just shown is dismissed at once and the flag goes back to false.
						// Returning true consumes the touch.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							LayoutInflater layoutInflater
									= (LayoutInflater) getApplicationContext()
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							View popupView = layoutInflater.inflate(R.layout.transcription_layout, null);
							transcription_buttons(popupView, edt_meaning);
							final PopupWindow popupWindow = new PopupWindow(
									popupView,
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								popupWindow.setElevation(5.0f);
							}
							popupWindow.setOutsideTouchable(true);
							popupWindow.showAsDropDown(edt_meaning, (int) (-5 * Resources.getSystem().getDisplayMetrics().density), 0);

							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
							if (is_popup_shown == true) {
								popupWindow.dismiss();
								is_popup_shown = false;
							} else is_popup_shown = true;
						}
						return true;
					}
				});
				edit_cross2.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						// Clears the field on any touch event. Returning false leaves the event
						// unconsumed.
						edt_meaning.setText("");
						return false;
					}
				});
				edit_cross.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						edt_word.setText("");
						return false;
					}
				});
				up_n_down.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						String temp = edt_word.getText().toString();
						edt_word.setText(edt_meaning.getText().toString());
						edt_meaning.setText(temp);
						return false;
					}
				});
				diam.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							int pos = edt_meaning.getSelectionStart();
							String left = edt_meaning.getText().toString().substring(0, pos);
							String right = edt_meaning.getText().toString().substring(pos, edt_meaning.getText().length());
							edt_meaning.setText(left + "◆ " + right);
							// For example, with the cursor at 3 in "cat" the text becomes "cat◆ "
							// and the cursor moves to 5. removeExamples treats ◆ as the example
							// delimiter.
							edt_meaning.setSelection(pos + 2); // +2 for "◆ "
						}
						return true;
					}
				});

				// Prefills the word and selects it, so typing replaces it. An empty word gets a
				// hint instead.
				if (words.get(0) != null && !words.get(0).equals("")) {
					edt_word.setText(words.get(0));
					edt_word.selectAll();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					edt_word.setHint(getString(R.string.novoe_znachenie));
				}

				if (meanings.get(0) != null && !meanings.get(0).equals("")) {
					// The test is on the stripped meaning, but the field gets the full text from
					// copy_meanings, so saving keeps the transcriptions and examples that the card
					// hides.
					edt_meaning.setText(getCopyMeaningsFromWords(words.get(0)));
					edt_meaning.selectAll();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				} else {
					edt_meaning.setHint(getString(R.string.novoe_znachenie));
				}

				// Save
				final Button btnSave = inflate.findViewById(R.id.edit_record_button_save);
				final Button btnDelete = inflate.findViewById(R.id.edit_record_button_delete);
				final Button btnCancel = inflate.findViewById(R.id.edit_record_button_cancel);
				MainActivity.colorizeButtons(btnSave, btnCancel, btnDelete);
				btnSave.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						edt_word.setText(edt_word.getText().toString().replace("#", "\u0301")); // # becomes a stress mark
						// The WHERE clause matches the old word and the old full meaning, so the
						// copy lookup must run before copy_words is renamed below, and every row
						// matching both values is updated. Doubling ' escapes a quote inside an
						// SQL string literal: it's becomes 'it''s'.
						db.execSQL("UPDATE " + readtable
								+ " SET putemail = '" + edt_meaning.getText().toString().replace("'", "''") +
								"',  putname = '" + edt_word.getText().toString().replace("'", "''") +
								"'  WHERE putname = '" + words.get(0).replace("'", "''") +
								"' AND putemail = '" + getCopyMeaningsFromWords(words.get(0)).replace("'", "''") + "'");
						// copy_words follows the renamed word, so that the lookups below and later
						// edits find it.
						int renamed = copy_words.indexOf(words.get(0));
						if (renamed != -1) copy_words.set(renamed, edt_word.getText().toString());
						words.set(0, edt_word.getText().toString());
						// The card strips what the test's options strip at its start, while
						// copy_meanings keeps the full edited text for the answer dialog and later
						// edits.
						String meaning = edt_meaning.getText().toString();
						if (cb_trans) meaning = removeTranscriptions(meaning);
						if (cb_example) meaning = removeExamples(meaning);
						meanings.set(0, meaning.trim());
						// Only the first entry of copy_words that holds the word changes.
						changeCopyMeaningsByWord(words.get(0), edt_meaning.getText().toString());
						Toast.makeText(getApplicationContext(), getString(R.string.sohraneno), Toast.LENGTH_SHORT).show();
						// The -1 and showWord(false) keep the same card and counter.
						// is_answer_showed keeps its value, so Don't know will not reopen the
						// answer.
						question_number -= 1;
						showWord(false);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edt_meaning.getApplicationWindowToken(), 0);
						alertDialog.cancel();
					}
				});
				// Cancel
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edt_meaning.getApplicationWindowToken(), 0);
						alertDialog.cancel();
					}
				});
				// Delete
				btnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edt_meaning.getApplicationWindowToken(), 0);

						AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(SelfCheck.this, R.style.AlertTheme));
						adb.setTitle(getString(R.string.confirm_deletion));
						View inflate = getLayoutInflater().inflate(R.layout.text, null);
						TextView txt = inflate.findViewById(R.id.text);
						txt.setText(words.get(0));

						adb.setView(inflate);
						adb.setPositiveButton(getString(R.string.udalit), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Deletes every row with this word whatever its meaning, unlike
								// the save, which also matches the meaning.
								db.execSQL("delete from " + readtable + " where putname='" + words.get(0).replace("'", "''") + "'");
								Toast.makeText(getApplicationContext(), getString(R.string.udaleno), Toast.LENGTH_SHORT).show();
								// The index is taken before copy_words.remove so that
								// copy_meanings loses the paired entry. remove(Object) drops the
								// first occurrence, the same one that indexOf found.
								int index = copy_words.indexOf(words.get(0));
								learned_words.remove(words.get(0));
								copy_words.remove(words.get(0));
								words.remove(0);
								copy_meanings.remove(index);
								meanings.remove(0);
								// The next card comes up, and the counter total shrinks with
								// copy_words. For example, at 3/10 a delete sets 2, and showWord
								// then shows 3/9.
								question_number -= 1;
								showWord(true);
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(edt_meaning.getApplicationWindowToken(), 0);
								dialog.cancel();
								alertDialog.cancel();
							}
						});
						adb.setNegativeButton(getString(R.string.otmena), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(edt_meaning.getApplicationWindowToken(), 0);
								dialog.cancel();
							}
						});
						adb.show();
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
				alertDialog.show();
				// Closes the answer dialog once the editor is up.
				dialog.cancel();
			}
		});
		adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// just_answer is true when the dialog came from the Answer button. It is false
				// when it came from Don't know on an unseen card, so OK here finishes that Don't
				// know.
				if (just_answer) {
					dialog.cancel();
				} else {
					question_number -= 1;
					dontKnowWord();
				}
			}
		});
		adb.show();
	}

	/**
	 * Shows index 0 and increments the counter, capped at copy_words.size(). An empty deck, left
	 * by deleting the last card or by every card being dropped in onCreate, disables both buttons
	 * and goes to the results. Passing false keeps is_answer_showed, which save uses.
	 */
	void showWord(boolean un_hide_words) {
		if (un_hide_words) is_answer_showed = false;
		if (words.size() >= 1) {
			if (cb_hide_meanings)
				tw_word.setText(words.get(0));
			else tw_word.setText(meanings.get(0));
			if (question_number < copy_words.size()) question_number++;
			tw_question_number.setText(question_number + "/" + copy_words.size());
		} else {
			btn_dk.setEnabled(false);
			btn_know.setEnabled(false);
			goToResults();
		}
		if (cb_hide_words) {
			if (tw_word.getLineCount() == 1)
				tw_word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			if (tw_word.getLineCount() > 3)
				tw_word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
	}

	/**
	 * String.valueOf accepts any object, so a null argument shows as "null".
	 */
	void toast(Object I_text) {
		Toast.makeText(getApplicationContext(), String.valueOf(I_text), Toast.LENGTH_SHORT).show();
	}

	// Removes transcriptions in [] and //. After a cut x is -1, so the next
	// charAt throws and the scan starts again from the beginning.
	private String removeTranscriptions(String i_Str) {
		String temp = i_Str;
		int br_index1 = -1, si_index1 = -1;
		for (int x = 0; x < temp.length(); x++) {
			try {
				// Worked example: for "[kæt] cat", ']' at 4 cuts indices 0 to 4, leaving " cat",
				// whose leading space is then dropped to give "cat". A ']' before any '[' makes
				// substring(0, -1) throw, so the catch skips it and the bracket stays. Only one
				// leading space is removed, so "cat [kæt] pet" gives "cat  pet" with two spaces.
				if (temp.charAt(x) == '[') {
					br_index1 = x;
				}
				if (temp.charAt(x) == ']') {
					// A slash recorded after the '[' lies inside the span being cut, so it is
					// forgotten.
					if (si_index1 > -1) { if (si_index1 > br_index1) { si_index1 = -1;} }
					temp = temp.substring(0, br_index1) + temp.substring(x + 1, temp.length());
					x = -1;
					br_index1 = -1;
					if (temp.length() > 1) {
						if (temp.charAt(0) == ' ') temp = temp.substring(1, temp.length());
					}
					x = -1;
					br_index1 = -1;
				}
				if (temp.charAt(x) == '/') {
					// The first slash is recorded and the next one closes the pair: "/kæt/ cat"
					// cuts indices 0 to 4 and gives "cat". An unpaired slash or '[' stays in the
					// text.
					if (si_index1 < 0) si_index1 = x;
					else if (si_index1 > -1) {
						if (br_index1 > -1) {
							// A '[' recorded after the opening slash lies inside the span being
							// cut, so it is forgotten.
							if (br_index1 > si_index1) br_index1 = -1;
						}
						temp = temp.substring(0, si_index1) + temp.substring(x + 1, temp.length());
						x = -1;
						if (temp.length() > 1) {
							if (temp.charAt(0) == ' ') temp = temp.substring(1, temp.length());
						}
						x = -1;
						si_index1 = -1;
					}
				}
			} catch (Exception e) { continue; }
		}
		return temp;
	}

	// Removes examples between two ◆, and everything after an unpaired ◆
	private String removeExamples(String i_Str) {
		if (i_Str == null) i_Str = "";
		String temp = i_Str;
		int si_index1 = -1;
		for (int x = 0; x < temp.length(); x++) {
			try {
				// A second ◆ cuts the span between the two. Setting x to -1 makes the check below
				// throw, so the loop restarts at 0 without recording this ◆ again. For example,
				// "cat◆ ex◆ pet" has ◆ at 3 and 7 and becomes "cat" + " pet" = "cat pet".
				if (temp.charAt(x) == '◆') {
					if (si_index1 > -1) {
						temp = temp.substring(0, si_index1) + temp.substring(x + 1, temp.length());
						x = -1;
						if (temp.length() > 1) {
							if (temp.charAt(0) == ' ') temp = temp.substring(1, temp.length());
						}
						x = -1;
						si_index1 = -1;
					}
				}
				// The first ◆ of a pair is recorded here.
				if (temp.charAt(x) == '◆')
					if (si_index1 < 0)
						si_index1 = x;
			} catch (Exception e) { continue; }
		}
		// An unpaired ◆ cuts everything from it to the end: "cat◆ " from the editor's ◆ button
		// becomes "cat".
		if (si_index1 != -1) {
			temp = temp.substring(0, si_index1);
			if (temp.length() > 1) {
				if (temp.charAt(0) == ' ') temp = temp.substring(1, temp.length());
			}
		}
		return temp;
	}

	/**
	 * Drops empty lines and the final newline. "a\n\nb\n" splits into "a", "" and "b", because
	 * split discards trailing empties, and gives "a\nb". Lines made only of spaces are kept.
	 */
	private String Remove_spaces(String i_Str) {
		String[] temp = i_Str.split("\n");
		String temp2 = "";
		for (String list : temp) {
			if (!list.equals("")) { temp2 = temp2 + list + "\n"; }
			if (list.equals("")) { temp2 = "" + temp2; }
		}
		if (temp2.length() >= 1)
			temp2 = temp2.substring(0, temp2.length() - 1);
		return temp2;
	}

	/**
	 * Inserts "[] " at the cursor and places the cursor between the brackets: "ab" with the cursor
	 * at 2 becomes "ab[] " with the cursor at 3.
	 */
	private void Insert_Ltext_brack(EditText Ltext) {
		int EtPos = Ltext.getSelectionStart();
		String w_brakets = "[] ";
		String b_txt = Ltext.getText().toString().substring(0, EtPos) /*Текст до*/,
				e_txt = Ltext.getText().toString().substring(EtPos, Ltext.getText().length()) /*Текст после*/;
		Ltext.setText(b_txt + w_brakets + e_txt);
		Ltext.setSelection(EtPos + 1);
	}

	/**
	 * Same as above with "// ", placing the cursor between the slashes.
	 */
	private void Insert_Ltext_slash(EditText Ltext) {
		int EtPos = Ltext.getSelectionStart();
		String w_brakets = "// ";
		String b_txt = Ltext.getText().toString().substring(0, EtPos) /*Текст до*/,
				e_txt = Ltext.getText().toString().substring(EtPos, Ltext.getText().length()) /*Текст после*/;
		Ltext.setText(b_txt + w_brakets + e_txt);
		Ltext.setSelection(EtPos + 1);
	}

	/**
	 * Draws without replacement. Each slot i gets a random entry still left in the copies, taken
	 * at the same index from both copies so the pairs stay together. A null entry becomes the text
	 * "null" through String.valueOf.
	 */
	private void shuffle() {
		int size = words.size();
		List<String> copyInOne = new ArrayList<>(words);
		List<String> copyInTwo = new ArrayList<>(meanings);

		for (int i = 0; i < size; i++) {
			int count = rnd.nextInt(copyInOne.size());
			words.set(i, String.valueOf(copyInOne.get(count)));
			meanings.set(i, String.valueOf(copyInTwo.get(count)));
			copyInOne.remove(count);
			copyInTwo.remove(count);
		}
	}

	/**
	 * Drops a card whose meaning is exactly "*" or is made only of space characters; tabs and
	 * newlines do not count as blank here. The "*" test comes before trimming, so " * " is kept
	 * and trimmed to "*". After a removal, --x makes the loop revisit the index that now holds the
	 * next card, and x == -1 after removing the first card skips the trim.
	 */
	private void removeStarsAndSpaces() {
		for (int x = 0; x < words.size(); x++) {
			if (meanings.get(x).equals("*") || meanings.get(x).replaceAll(" ", "").equals("")) {
				words.remove(x);
				meanings.remove(x);
				--x;
			}
			if (x != -1)
				meanings.set(x, meanings.get(x).trim());
		}
	}

	// Transcription keyboard: insert text at the cursor
	public void Insert_Ltext(EditText et, String symbol) {
		int EtPos = et.getSelectionStart();
		String b_txt = et.getText().toString().substring(0, EtPos),
				e_txt = et.getText().toString().substring(EtPos, et.getText().length());
		et.setText(b_txt + symbol + e_txt);
		et.setSelection(EtPos + symbol.length());
	}

	/**
	 * Public form of Insert_Ltext_brack, used by the popup keys; the cursor ends between the
	 * brackets.
	 */
	public void Insert_brackets(EditText et) {
		int EtPos = et.getSelectionStart();
		String w_brakets = "[] ";
		String b_txt = et.getText().toString().substring(0, EtPos),
				e_txt = et.getText().toString().substring(EtPos, et.getText().length());
		et.setText(b_txt + w_brakets + e_txt);
		et.setSelection(EtPos + 1);
	}

	/**
	 * Public form of Insert_Ltext_slash; the cursor ends between the slashes.
	 */
	public void Insert_slashes(EditText et) {
		int EtPos = et.getSelectionStart();
		String w_brakets = "// ";
		String b_txt = et.getText().toString().substring(0, EtPos),
				e_txt = et.getText().toString().substring(EtPos, et.getText().length());
		et.setText(b_txt + w_brakets + e_txt);
		et.setSelection(EtPos + 1);
	}

	/**
	 * Inserts "()" with no trailing space and places the cursor between the parentheses.
	 */
	public void Insert_Ltext_parenthesis(EditText et) {
		int EtPos = et.getSelectionStart();
		String w_brakets = "()";
		String b_txt = et.getText().toString().substring(0, EtPos),
				e_txt = et.getText().toString().substring(EtPos, et.getText().length());
		et.setText(b_txt + w_brakets + e_txt);
		et.setSelection(EtPos + 1);
	}

	/**
	 * Looks up each key in the popup view and makes it insert its symbol at inputText's cursor
	 * through Insert_Ltext. The bracket, slash and parenthesis keys insert pairs instead.
	 */
	private void transcription_buttons(View v, final EditText inputText) {
		final Button tr_brakets = v.findViewById(R.id.tr_brackets);
		final Button tr_slashes = v.findViewById(R.id.tr_slashes);
		final Button tr_parenthesis = v.findViewById(R.id.tr_parenthesis);
		final Button tr_back = v.findViewById(R.id.tr_backspace);
		final Button tr_long_button = v.findViewById(R.id.tr_long);
		final Button tr_stress_button = v.findViewById(R.id.stress);
		final Button tr_dot_button = v.findViewById(R.id.tr_dot);
		final Button stress_lower_button = v.findViewById(R.id.stress_lower);

		final Button tr_ae = v.findViewById(R.id.tr_ae);
		final Button tr_hi = v.findViewById(R.id.tr_hi);
		final Button tr_e = v.findViewById(R.id.tr_e);
		final Button tr_ee = v.findViewById(R.id.tr_ee);
		final Button tr_eer = v.findViewById(R.id.tr_eer);
		final Button tr_o = v.findViewById(R.id.tr_o);
		final Button tr_oe = v.findViewById(R.id.tr_oe);
		final Button tr_o_de = v.findViewById(R.id.tr_o_de);
		final Button tr_o_str = v.findViewById(R.id.tr_o_str);

		final Button tr_oo = v.findViewById(R.id.tr_oo);
		final Button tr_aa = v.findViewById(R.id.tr_aa);
		final Button tr_a_inv = v.findViewById(R.id.tr_a_inv);
		final Button tr_schwa = v.findViewById(R.id.tr_schwa);
		final Button tr_schwar = v.findViewById(R.id.tr_schwar);
		final Button tr_u = v.findViewById(R.id.tr_u);
		final Button tr_uu = v.findViewById(R.id.tr_uu);
		final Button tr_eee = v.findViewById(R.id.tr_eee);

		final Button tr_a = v.findViewById(R.id.tr_a);
		final Button tr_i = v.findViewById(R.id.tr_i);
		final Button tr_ii = v.findViewById(R.id.tr_ii);
		final Button tr_aaa = v.findViewById(R.id.tr_aaa);
		final Button tr_b = v.findViewById(R.id.tr_b);
		final Button tr_d = v.findViewById(R.id.tr_d);
		final Button tr_f = v.findViewById(R.id.tr_f);
		final Button tr_g = v.findViewById(R.id.tr_g);
		final Button tr_h = v.findViewById(R.id.tr_h);
		final Button tr_k = v.findViewById(R.id.tr_k);
		final Button tr_l = v.findViewById(R.id.tr_l);
		final Button tr_l2 = v.findViewById(R.id.tr_l2);
		final Button tr_m = v.findViewById(R.id.tr_m);
		final Button tr_n = v.findViewById(R.id.tr_n);
		final Button tr_nn = v.findViewById(R.id.tr_nn);
		final Button tr_p = v.findViewById(R.id.tr_p);
		final Button tr_r = v.findViewById(R.id.tr_r);
		final Button tr_r2 = v.findViewById(R.id.tr_r2);
		final Button tr_r3 = v.findViewById(R.id.tr_r3);
		final Button tr_r4 = v.findViewById(R.id.tr_r4);
		final Button tr_s = v.findViewById(R.id.tr_s);
		final Button tr_j = v.findViewById(R.id.tr_j); // Yot
		final Button tr_t = v.findViewById(R.id.tr_t);
		final Button tr_ts = v.findViewById(R.id.tr_ts);
		final Button tr_tt = v.findViewById(R.id.tr_tt);
		final Button tr_v = v.findViewById(R.id.tr_v);
		final Button tr_x = v.findViewById(R.id.tr_x); // Kh
		final Button tr_w = v.findViewById(R.id.tr_w);
		final Button tr_y = v.findViewById(R.id.tr_y);
		final Button tr_z = v.findViewById(R.id.tr_z);
		final Button tr_ch = v.findViewById(R.id.tr_ch);
		final Button tr_sh = v.findViewById(R.id.tr_sh);
		final Button tr_dzi = v.findViewById(R.id.tr_dzi); // Dzh
		final Button tr_zi = v.findViewById(R.id.tr_zi); // Zh
		final Button tr_th = v.findViewById(R.id.tr_th); // Eth
		final Button tr_sth = v.findViewById(R.id.tr_sth); // Theta
		final Button tr_glottal_stop = v.findViewById(R.id.tr_glottal_stop);

		tr_brakets.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_brackets(inputText);
			}
		});
		tr_slashes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_slashes(inputText);
			}
		});
		tr_parenthesis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext_parenthesis(inputText);
			}
		});
		tr_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the one UTF-16 unit before the cursor, so for "t̬" a single press
				// removes only the mark under the t. Editable.delete edits in place, setText
				// applies the result, and the cursor moves back by one. At position 0 nothing
				// happens.
				int cursorPosition = inputText.getSelectionStart();
				if (cursorPosition > 0) {
					String text = inputText.getText().delete(cursorPosition - 1, cursorPosition).toString();
					inputText.setText(text);
					inputText.setSelection(cursorPosition - 1);
				}
			}
		});
		tr_stress_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ˈ");
			}
		});
		stress_lower_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ˌ");
			}
		});
		tr_dot_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, ".");
			}
		});
		tr_long_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ː");
			}
		});
		tr_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "b");
			}
		});
		tr_hi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ç");
			}
		});
		tr_x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "x");
			}
		});
		tr_d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "d");
			}
		});
		tr_f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "f");
			}
		});
		tr_g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "g");
			}
		});
		tr_h.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "h");
			}
		});
		tr_j.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "j");
			}
		});
		tr_k.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "k");
			}
		});
		tr_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "l");
			}
		});
		tr_l2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɫ");
			}
		});
		tr_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "m");
			}
		});
		tr_n.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "n");
			}
		});
		tr_nn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ŋ");
			}
		});
		tr_p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "p");
			}
		});
		tr_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "r");
			}
		});
		tr_r2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɾ");
			}
		});
		tr_r3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ʀ");
			}
		});
		tr_r4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ʁ");
			}
		});
		tr_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "s");
			}
		});
		tr_t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "t");
			}
		});
		tr_ts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ʦ");
			}
		});
		tr_tt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "t̬");
			}
		});
		tr_v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "v");
			}
		});
		tr_w.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "w");
			}
		});
		tr_z.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "z");
			}
		});
		tr_ch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "tʃ");
			}
		});
		tr_sh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ʃ");
			}
		});
		tr_dzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "dʒ");
			}
		});
		tr_zi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ʒ");
			}
		});
		tr_th.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ð");
			}
		});
		tr_sth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "θ");
			}
		});

		tr_ae.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "æ");
			}
		});
		tr_e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "e");
			}
		});
		tr_o.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɒ");
			}
		});
		tr_oe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "œ");
			}
		});
		tr_o_de.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "o");
			}
		});
		tr_o.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɒ");
			}
		});
		tr_aaa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɑ");
			}
		});
		tr_a_inv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɐ");
			}
		});
		tr_schwa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ə");
			}
		});
		tr_schwar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɚ");
			}
		});
		tr_u.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ʊ");
			}
		});
		tr_uu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "u");
			}
		});
		tr_eee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɜ");
			}
		});
		tr_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ʌ");
			}
		});
		tr_i.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɪ");
			}
		});
		tr_ii.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "i");
			}
		});
		tr_aa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "a");
			}
		});
		tr_y.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "y");
			}
		});
		tr_ee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɛ");
			}
		});
		tr_eer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɝ");
			}
		});
		tr_oo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ɔ");
			}
		});
		tr_o_str.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ø");
			}
		});
		tr_glottal_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Insert_Ltext(inputText, "ʔ");
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Two back presses within two seconds leave the screen. The first press shows a hint and
		// arms the flag, and the Handler clears the flag after 2000 ms.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}
		doubleBackToExitPressedOnce = true;
		Toast.makeText(this, getString(R.string.click_back_again_to_exit), Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	/**
	 * Inner, non-static class, so onCreate reads the enclosing activity's readtable. The database
	 * file lies under FirstActivity.getPathDb() in the MySlovar folder, at version 1.
	 */
	class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			// конструктор суперкласса
			super(context,
					FirstActivity.getPathDb() + File.separator + "MySlovar" + File.separator + "myDB2",
					null,
					1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the database file is first created, so only
			// the table named at that moment is made here. putname holds the word and putemail the
			// meaning, as the editor's UPDATE shows.
			db.execSQL("create table " + readtable + " ("
					+ "id integer primary key autoincrement,"
					+ "putname text,"
					+ "putemail text,"
					+ "group_name text"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db,
							  int oldVersion,
							  int newVersion) {
		}
	}
}
