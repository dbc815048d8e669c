/*
 * Lists the user's dictionaries and lets one be chosen as the target for copying or moving words
 * passed in through the launching Intent. It also lets the user create, rename and delete
 * dictionaries. Each dictionary is a row of firsttable in the SQLite database opened by DBHelper:
 * its name column is what the list shows, and its email column holds the name of that dictionary's
 * own word table. The same query-and-adapter sequence rebuilds the list in onCreate, onResume and
 * after each add, rename and delete, with setWordEnding leaving the word suffix for each count in
 * the shared wor field. A counter read and written through MyFile supplies the number used to name
 * each new word table.
 */
package com.gartenia.slovar;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.gartenia.slovar.features.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity behind the first layout; its fields are shared with the anonymous listeners, which keep
 * db and the two arrays in step with what the list shows.
 */
public class ToDictionary extends AppCompatActivity {
	String nazvaniebd;
	/**
	 * Number for the next word table name, loaded from MyFile in onCreate and raised by one after
	 * each table OnBtn creates.
	 */
	int tnumber;
	String tabletocreate;
	String tochtoiskali;
	/**
	 * Dictionary names in the order of the last name-sorted firsttable query; list positions index
	 * into this array and into dictionaryInfos.
	 */
	String[] dictionaryNames;
	/**
	 * Parallel to dictionaryNames, each entry is a count followed by a space and wor, e.g. "3 "
	 * plus R.string.slova.
	 */
	String[] dictionaryInfos;
	SQLiteDatabase db;
	DBHelper dbHelper;
	/**
	 * Suffix last chosen by setWordEnding; it is read right after each call, so that call must
	 * come before each label is built.
	 */
	String wor = "";
	/**
	 * Started in onCreate and destroyed in onDestroy.
	 */
	PiracyChecker checker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		checker = new PiracyChecker(this);
		checker.start();

		// Setup runs only when checkandroid reports the storage permission; otherwise that method
		// has already started PermissionsActivity and finished this activity.
		if (checkandroid()) {
			MyFile mf = new MyFile();
			// On first run nothing is read, so the counter is stored as 1 and the first table
			// created will be table1; later runs parse the stored text with Integer.valueOf, which
			// throws NumberFormatException on non-numeric text.
			if (mf.readFileSD() == null) {
				mf.writeFileSD("1");
				tnumber = 1;
			} else {
				tnumber = Integer.valueOf(mf.readFileSD());
			}
			((ImageView) findViewById(R.id.plus)).setColorFilter(Color.parseColor("#E3DAAC"), PorterDuff.Mode.SRC_ATOP);
			dbHelper = new DBHelper(ToDictionary.this);
			db = dbHelper.getWritableDatabase();
			// Rows come sorted by name ascending, so list position o matches index o here and in
			// the later name-sorted queries.
			Cursor c1 = db.query("firsttable", null, null, null, null, null, "name ASC");
			dictionaryNames = new String[c1.getCount()];
			dictionaryInfos = new String[c1.getCount()];
			c1.moveToFirst();
			// moveToFirst followed by one moveToNext per index reads the rows in order; with zero
			// rows the loop body never runs and the list stays empty.
			for (int o = 0; o < dictionaryNames.length; o++) {
				dictionaryNames[o] = c1.getString(c1.getColumnIndex("name"));
				// The email column names the dictionary's word table; its row count goes through
				// setWordEnding to form the label, e.g. 21 rows give "21 " plus R.string.slovo.
				Cursor cc = db.query(c1.getString(c1.getColumnIndex("email")), null, null, null, null, null, "putname ASC");
				setWordEnding(cc);
				dictionaryInfos[o] = String.valueOf(cc.getCount()) + " " + wor;
				cc.close();
				c1.moveToNext();
			}
			c1.close();
			// Each map feeds one first_list row: key myname goes to R.id.fup and myemail to
			// R.id.fdown.
			List<Map<String, String>> groupData = new ArrayList<>(dictionaryNames.length);
			ListView myListfirst = findViewById(R.id.listView2);
			for (int i = 0; i < dictionaryNames.length; i++) {
				Map<String, String> m;
				m = new HashMap<>();
				m.put("myname", dictionaryNames[i]);
				m.put("myemail", dictionaryInfos[i]);
				groupData.add(m);
			}
			String[] from = {"myname", "myemail"};
			int[] to = {R.id.fup, R.id.fdown};
			SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), groupData, R.layout.first_list, from, to);
			myListfirst.setAdapter(adapter);

			myListfirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int o, long id) {
					String dictionaryName = dictionaryNames[o];
					// Picking the dictionary whose name equals the win_title extra is refused with
					// a toast, so words are not added back into the dictionary they came from.
					if (!dictionaryName.equals(getIntent().getStringExtra("win_title"))) {
						// This query is unsorted. It walks as many rows as dictionaryNames holds,
						// writes each row's name into dictionaryNames, and keeps the email of the
						// last row whose name matches; stableto stays empty if no row matches.
						Cursor c = db.query("firsttable", null, null, null, null, null, null);
						c.moveToFirst();
						String stableto = "";
						for (int i = 0; i < dictionaryNames.length; i++) {
							dictionaryNames[i] = c.getString(c.getColumnIndex("name"));
							if (dictionaryNames[i].equals(dictionaryName)) {
								stableto = c.getString(c.getColumnIndex("email"));
							}
							c.moveToNext();
						}
						c.close();
						// The words, meanings and groups lists from the launching Intent are
						// passed to AddRecord together with the target table name.
						new AddRecord(getApplicationContext(), getIntent().getStringArrayListExtra("words"), getIntent().getStringArrayListExtra("meanings"), getIntent().getStringArrayListExtra("groups"), stableto);
						Intent editActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
						editActivityIntent.putExtra("words", getIntent().getStringArrayListExtra("words"));
						// Only the Move purpose returns RESULT_OK with the words list to the
						// caller; any other purpose just shows the copied toast before finishing.
						if (getIntent().getStringExtra("purpose").equals("Move")) {
							setResult(RESULT_OK, editActivityIntent);
							Toast.makeText(getApplicationContext(), getString(R.string.peremesheno_v) + dictionaryName, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.skopirovano_v) + dictionaryName, Toast.LENGTH_SHORT).show();
						}
						finish();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.vyberite_drugoj_slovar), Toast.LENGTH_SHORT).show();
					}
				}
			});
			myListfirst.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, final View view, final int o, long id) {
					// A long press opens a dialog offering rename (positive), cancel (negative)
					// and delete (neutral) for the pressed dictionary.
					AlertDialog.Builder builder = (new AlertDialog.Builder(new ContextThemeWrapper(ToDictionary.this, R.style.AlertTheme)));
					builder.setTitle(R.string.izmenit);
					//Инициализация вью содержимым окна, чтобы вводить название раздела
					View dialogView2 = getLayoutInflater().inflate(R.layout.edit, null);
					final EditText input = dialogView2.findViewById(R.id.eddd);
					//Кладем наше поле ввода в диалоговое окно
					builder.setView(dialogView2);

					//Слушатель ввода (ничего не делает)
					input.addTextChangedListener(new TextWatcher() {


						public void afterTextChanged(Editable arg0) {
						}

						public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
						}

						public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

						}

					});
					//Ищем по разделам наш раздел и вставляем его
					db = dbHelper.getWritableDatabase();
					// Names are reread sorted by name so that titles[o] lines up with the pressed
					// row; a non-empty name is preset and selected in the field.
					Cursor c1 = db.query("firsttable", null, null, null, null, null, "name ASC");
					String[] titles = new String[c1.getCount()];
					c1.moveToFirst();
					for (int i = 0; i < titles.length; i++) {
						titles[i] = c1.getString(c1.getColumnIndex("name"));
						c1.moveToNext();
					}
					c1.close();
					if (!(titles[o] == null) && !titles[o].equals("")) {
						input.setText(titles[o]);
						input.selectAll();
						//Появление клавиатуры и старт курсора
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
						// is why each button handler calls hideSoftInputFromWindow.
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
					input.setHint(R.string.novoe_nazvanie);
					// Captured before the dialog shows, so rename matches rows by the name they
					// had at press time.
					final String dictionaryName = dictionaryNames[o];

					//Настраиваем кнопку "Применить"
					builder.setPositiveButton(R.string.sohranit, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							// Single quotes are doubled so a name such as it's stays inside the
							// SQL literal; every row carrying the old name is renamed, so
							// duplicate names all change together.
							db.execSQL("UPDATE firsttable SET name = '" + (input.getText().toString().replace("'", "''")) + "' WHERE name = '" + (dictionaryName.replace("'", "''")) + "'");

							db = dbHelper.getWritableDatabase();
							Cursor c1 = db.query("firsttable", null, null, null, null, null, "name ASC");
							// A rename leaves the row count unchanged, so only dictionaryInfos is
							// reallocated and the existing dictionaryNames array still has the
							// right length.
							dictionaryInfos = new String[c1.getCount()];
							c1.moveToFirst();
							for (int o = 0; o < dictionaryNames.length; o++) {
								dictionaryNames[o] = c1.getString(c1.getColumnIndex("name"));
								Cursor cc = db.query(c1.getString(c1.getColumnIndex("email")), null, null, null, null, null, "putname ASC");
								setWordEnding(cc);
								dictionaryInfos[o] = String.valueOf(cc.getCount()) + " " + wor;
								cc.close();
								c1.moveToNext();
							}
							c1.close();
							List<Map<String, String>> groupData = new ArrayList<>(dictionaryNames.length);
							ListView myListfirst = findViewById(R.id.listView2);
							for (int i = 0; i < dictionaryNames.length; i++) {
								Map<String, String> m;
								m = new HashMap<>();
								m.put("myname", dictionaryNames[i]);
								m.put("myemail", dictionaryInfos[i]);
								groupData.add(m);
							}
							String[] from = {"myname", "myemail"};
							int[] to = {R.id.fup, R.id.fdown};
							SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), groupData, R.layout.first_list, from, to);
							myListfirst.setAdapter(adapter);
							Toast.makeText(getApplicationContext(), R.string.sohraneno, Toast.LENGTH_SHORT).show();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
							dialog.cancel();
						}
					});

					//Настраиваем кнопку "отмена"
					builder.setNegativeButton(R.string.otmena, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
							dialog.cancel();
						}
					});
					//Настраиваем нейтральную кнопку
					builder.setNeutralButton(R.string.udalit, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							AlertDialog.Builder builder1;
							builder1 = (new AlertDialog.Builder(new ContextThemeWrapper(ToDictionary.this, R.style.AlertTheme)));
							builder1.setTitle(R.string.confirm_deletion);
							//Инициализация вью содержимым окна, чтобы показывать выбранный раздел
							View dialogView2 = getLayoutInflater().inflate(R.layout.text, null);
							final TextView text = dialogView2.findViewById(R.id.text);
							// The confirmation shows the entry of dictionaryNames at the pressed
							// position as it stands when delete is tapped.
							text.setText(dictionaryNames[o]);
							//Кладем наш текст в диалоговое окно
							builder1.setView(dialogView2);

							//Настраиваем кнопку "Применить"
							builder1.setPositiveButton(R.string.udalit, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int which) {
									//Берем всю базу и в zageralnieTablici кладем все раздели
									Cursor c = db.query("firsttable", null, null, null, null, null, "name ASC");
									String[] zageralnieTablici = new String[c.getCount()];
									c.moveToFirst();
									for (int j = 0; j < dictionaryNames.length; j++) {
										zageralnieTablici[j] = c.getString(c.getColumnIndex("email"));
										c.moveToNext();
									}
									c.close();
									//Удаляем таблицу раздела и запись о нём
									String naszemail = zageralnieTablici[o];
									try {
										// Any failure while dropping the word table is ignored, so
										// the firsttable row is still removed.
										db.execSQL("DROP TABLE " + naszemail);
									} catch (Exception e) {
									}
									// The row is removed by its table name rather than its display
									// name, so another dictionary with the same name keeps its
									// row.
									db.execSQL("delete from firsttable where email='" + naszemail.replace("'", "''") + "'");
									//Обновляем базу и параметры (которые видно в списке - мол, в разделе столько-то слов)
									Cursor c1 = db.query("firsttable", null, null, null, null, null, "name ASC");
									// Both arrays are reallocated because the row count has
									// changed, then the list is rebuilt as in onCreate.
									dictionaryNames = new String[c1.getCount()];
									dictionaryInfos = new String[c1.getCount()];
									c1.moveToFirst();
									for (int i = 0; i < dictionaryNames.length; i++) {
										dictionaryNames[i] = c1.getString(c1.getColumnIndex("name"));
										Cursor cc = db.query(c1.getString(c1.getColumnIndex("email")), null, null, null, null, null, "putname ASC");
										setWordEnding(cc);
										dictionaryInfos[i] = String.valueOf(cc.getCount()) + " " + wor;
										cc.close();
										c1.moveToNext();
									}
									c1.close();
									//Заливаем список
									List<Map<String, String>> groupData = new ArrayList<>(dictionaryNames.length);
									ListView firstlisting = findViewById(R.id.listView2);
									for (int i = 0; i < dictionaryNames.length; i++) {
										Map<String, String> m;
										m = new HashMap<>();
										m.put("myname", dictionaryNames[i]);
										m.put("myemail", dictionaryInfos[i]);
										groupData.add(m);
									}
									String[] from = {"myname", "myemail"};
									int[] to = {R.id.fup, R.id.fdown};
									SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), groupData, R.layout.first_list, from, to);
									firstlisting.setAdapter(adapter);
									//Выводим на экран всплывающее сообщение
									Toast.makeText(getApplicationContext(), R.string.udaleno, Toast.LENGTH_SHORT).show();
									//При нажатии кнопки в edit оно также отключаем клаву (InputMethodManager)
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
									//Отменяем
									dialogInterface.cancel();
								}
							});

							//Настраиваем кнопку "отмена"
							builder1.setNegativeButton(R.string.otmena, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
									dialog.cancel();
								}
							});
							builder1.show();
						}
					});
					builder.show();
					return true;
				}
			});
		}
	}

	/**
	 * Opens the add dialog. On accept, it creates an empty word table named table plus tnumber and
	 * registers it in firsttable under the entered name. For example, with tnumber 7 it creates
	 * table7 and stores 8 for the next add.
	 */
	public void OnBtn(View v1) {
		db = dbHelper.getWritableDatabase();
//Показываем диалоговое окно edit.xml и у него получаем текст
		AlertDialog.Builder builder = (new AlertDialog.Builder(new ContextThemeWrapper(ToDictionary.this, R.style.AlertTheme)));
//Tiltle основное
		builder.setTitle(R.string.dobavit);
		//Инициализация вью содержимым окна, чтобы вводить название раздела
		View dialogView2 = getLayoutInflater().inflate(R.layout.edit, null);
		//Кладем наше поле ввода в диалоговое окно
		builder.setView(dialogView2);

		final EditText input = dialogView2.findViewById(R.id.eddd);
		//Слушатель ввода (ничего не делает)
		input.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
		});

//В случае нажатия на кнопку "применить" мы берем эту переменную и выводим Toast соответсвующий
		builder.setPositiveButton(R.string.priniat, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				nazvaniebd = input.getText().toString();
				ContentValues cv = new ContentValues();
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				cv.put("name", nazvaniebd);
				// The email column stores the table name, which links the new row to the table
				// created just below.
				cv.put("email", "table" + String.valueOf(tnumber));
				tabletocreate = "table" + String.valueOf(tnumber);
				// SQLite rejects create table for a name that already exists; execSQL then throws
				// before the counter or the firsttable row is touched.
				db.execSQL("create table " + tabletocreate + " (id integer primary key autoincrement,putname text,putemail text,group_name text);");
				// The counter is saved right after the table is created and before the insert, so
				// the next add uses the following number, even after a restart.
				tnumber = tnumber + 1;
				MyFile mf = new MyFile();
				mf.writeFileSD(String.valueOf(tnumber));
				db.insert("firsttable", null, cv);
				Toast.makeText(getApplicationContext(), R.string.sohraneno, Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
				dialog.cancel();
				//Поиск нового раздела
				Cursor c1 = db.query("firsttable", null, null, null, null, null, "name ASC");
				dictionaryNames = new String[c1.getCount()];
				dictionaryInfos = new String[c1.getCount()];
				c1.moveToFirst();
				for (int o = 0; o < dictionaryNames.length; o++) {
					dictionaryNames[o] = c1.getString(c1.getColumnIndex("name"));
					Cursor cc = db.query(c1.getString(c1.getColumnIndex("email")), null, null, null, null, null, "putname ASC");
					setWordEnding(cc);
					dictionaryInfos[o] = String.valueOf(cc.getCount()) + " " + wor;
					cc.close();
					c1.moveToNext();
				}
				c1.close();
				List<Map<String, String>> groupData = new ArrayList<>(dictionaryNames.length);
				ListView firstlisting = findViewById(R.id.listView2);
				for (int i = 0; i < dictionaryNames.length; i++) {
					Map<String, String> m;
					m = new HashMap<>();
					m.put("myname", dictionaryNames[i]);
					m.put("myemail", dictionaryInfos[i]);
					groupData.add(m);
				}
				String[] from = {"myname", "myemail"};
				int[] to = {R.id.fup, R.id.fdown};
				SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), groupData, R.layout.first_list, from, to);
				firstlisting.setAdapter(adapter);
			}
		});
		builder.setNegativeButton(R.string.otmena, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getApplicationWindowToken(), 0);
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Opens the database file myDB2 in a MySlovar folder under FirstActivity.getPathDb(), at
	 * schema version 1.
	 */
	class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			// конструктор суперкласса
			super(context, FirstActivity.getPathDb() + File.separator + "MySlovar" + File.separator + "myDB2", null, 1);
		}

		/**
		 * Runs only when the file has no schema yet and creates the table of dictionaries; word
		 * tables are created later by OnBtn.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			// создаем таблицу для разделов
			db.execSQL("create table firsttable (" + "id integer primary key autoincrement," + "name text," + "email text" + ");");
		}

		/**
		 * Left empty, so a version change would leave the schema as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_first_activity, menu);
		return true;
	}

	/**
	 * action_settings and pomosh open no-title dialogs that close through their btnOk, and exit
	 * finishes the activity. nastroiki starts AppPreferences, then falls through to the superclass
	 * result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.action_settings) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.app_info);
			TextView tv = dialog.findViewById(R.id.email);
			// LinkMovementMethod makes links in the email text view respond to taps.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setLinkTextColor(Color.parseColor("#049590"));
			Button btn = dialog.findViewById(R.id.btnOk);
			// MULTIPLY tints the existing button background rather than replacing it.
			btn.getBackground().setColorFilter(Color.parseColor("#353839"), PorterDuff.Mode.MULTIPLY);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		}
		if (id == R.id.nastroiki) {
			Intent intent = new Intent(this, AppPreferences.class);
			startActivity(intent);


		}
		if (id == R.id.pomosh) {
			final Dialog dialog1 = new Dialog(this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.help);
			Button btn1 = dialog1.findViewById(R.id.btnOk);
			btn1.getBackground().setColorFilter(Color.parseColor("#353839"), PorterDuff.Mode.MULTIPLY);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.show();
			return true;
		}
		if (id == R.id.exit) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The activity is finished before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Below API 23 it returns true, since storage permission is granted at install there. On newer
	 * versions it returns true only if WRITE_EXTERNAL_STORAGE is granted; otherwise it starts
	 * PermissionsActivity, finishes this activity and returns false.
	 */
	private boolean checkandroid() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(getApplicationContext(), PermissionsActivity.class);
					startActivity(intent);
					finish();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Closes any previous helper, opens the database through a new DBHelper and rebuilds the list,
	 * so the counts are current on each return; on first start this repeats the build done in
	 * onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// dbHelper is still null when onCreate stopped at the permission check.
		if (dbHelper != null) dbHelper.close();
		dbHelper = new DBHelper(ToDictionary.this);
		db = dbHelper.getWritableDatabase();
		Cursor c1 = db.query("firsttable", null, null, null, null, null, "name ASC");
		dictionaryNames = new String[c1.getCount()];
		dictionaryInfos = new String[c1.getCount()];
		c1.moveToFirst();
		for (int o = 0; o < dictionaryNames.length; o++) {
			dictionaryNames[o] = c1.getString(c1.getColumnIndex("name"));
			Cursor cc = db.query(c1.getString(c1.getColumnIndex("email")), null, null, null, null, null, "putname ASC");
			setWordEnding(cc);
			dictionaryInfos[o] = String.valueOf(cc.getCount()) + " " + wor;
			cc.close();
			c1.moveToNext();
		}
		c1.close();

		List<Map<String, String>> groupData = new ArrayList<>(dictionaryNames.length);
		ListView firstlisting = findViewById(R.id.listView2);
		for (int i = 0; i < dictionaryNames.length; i++) {
			Map<String, String> m;
			m = new HashMap<>();
			m.put("myname", dictionaryNames[i]);
			m.put("myemail", dictionaryInfos[i]);
			groupData.add(m);
		}
		String[] from = {"myname", "myemail"};
		int[] to = {R.id.fup, R.id.fdown};
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), groupData, R.layout.first_list, from, to);
		firstlisting.setAdapter(adapter);
	}

	/**
	 * Picks wor from the count's last digit: 1 gives R.string.slovo, 2 to 4 give R.string.slova,
	 * and 0 or 5 to 9 give R.string.slov. If the last two digits are 11 to 19, it switches to
	 * R.string.slov. For 21, those digits make 21, so R.string.slovo stays; for 12, digit 2 first
	 * picks R.string.slova, then 12 switches it to R.string.slov.
	 */
	private void setWordEnding(Cursor cc) {
		// These are the substring bounds of the last character of the decimal count, e.g. 0 and 1
		// for a count of 7.
		int codeBeforeLast = String.valueOf(cc.getCount()).length() - 1;
		int codeLast = String.valueOf(cc.getCount()).length();

		//ед
		if ((String.valueOf(cc.getCount())).substring(codeBeforeLast, codeLast).equals("1")) {
			wor = getString(R.string.slovo);
		}
		//мн1
		if (Integer.valueOf(String.valueOf(cc.getCount()).substring(codeBeforeLast, codeLast)) >= 5 || (Integer.valueOf(String.valueOf(cc.getCount()).substring(codeBeforeLast, codeLast))) == 0) {
			wor = getString(R.string.slov);
		}
		//мн2
		if (Integer.valueOf(String.valueOf(cc.getCount()).substring(codeBeforeLast, codeLast)) >= 2 && (Integer.valueOf(String.valueOf(cc.getCount()).substring(codeBeforeLast, codeLast))) < 5) {
			wor = getString(R.string.slova);
		}

		//исключения
		if (String.valueOf(cc.getCount()).length() > 1) {
			int codeBeforeLastBeforeLast = Integer.valueOf((String.valueOf(cc.getCount()).substring(codeBeforeLast - 1, codeLast)));
			if (codeBeforeLastBeforeLast > 10 && codeBeforeLastBeforeLast < 20) {
				wor = getString(R.string.slov);
			}
		}

	}

	/**
	 * Any exception thrown while destroying the checker is ignored.
	 */
	@Override
	protected void onDestroy() { //Отключаем checker Piracy при закрытии окна
		super.onDestroy();
		try{
			checker.destroy();
		} catch (Exception e) {
		}
	}
}
