/*
 * Runs a four-option multiple-choice word quiz inside a tab, then stores the percentage score
 * under a user name. The constructor sets up the views and listeners from the bundle's direction
 * and word type, then calls loadMcqData, which fetches the question ids and the first question off
 * the UI thread. Each answer goes through onCheckedChanged to optionPressed, which colors the
 * options, updates the running counts and prefetches the next question. showNext then either calls
 * showData for that question or switches to the score screen. The isEnabled flag gates answering
 * between these steps, and saving the score starts AdCountDownTimer before the controller
 * finishes.
 */
package com.melvolio.ar.ta;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.zalnotor.db.McqData;
import com.zalnotor.tts.TTSUtils;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the check-change listener for the four option boxes; mcqIds, currentIndex and mcqData
 * hold the quiz position and are shared between the UI thread and the background tasks.
 */
public class McqViewController extends AbstractViewController implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Bundle keys read by the constructor. A missing direction reads as true, so the question is
	 * shown in the from-language. A missing word type reads as 0, which matches none of the TYPE
	 * constants and is handled like TYPE_ALL_WORDS when testType is chosen.
	 */
	public final static String KEY_WORDS_TYPE = "KEY_WORDS_TYPE";
	public final static String KEY_IS_EN_TO_OTHER = "KEY_IS_EN_TO_OTHER";
	public final static int TYPE_ALL_WORDS = 1;
	public final static int TYPE_STUDYPLAN_WORDS = 2;
	public final static int TYPE_HISTORY_WORDS = 3;
	/**
	 * Two zero-padded counts separated by three spaces, so for counts below 100 the correct count
	 * fills characters 0-1 and the error count fills 5-6; showScore colors exactly those ranges,
	 * e.g. 7 and 3 give "07   03".
	 */
	private static final String SCORE_FORMAT = "%02d   %02d";

	private DictionaryActivity dictionaryActivity;
	private View v;
	private int defaultColor;
	private int correctColor;
	private int errorColor;
	private ViewAnimator mainViewAnimator;
	private boolean isEnToOther;
	private int wordType;
	private int currentIndex;
	private EditText usernameField;
	private TextView scoreSavingOptionView;
	private TextView scoreView;
	private TextView topTextView;
	private Button buttonPronunce;
	private Button showNextButton;
	private Button addToStudyPlanButton;
	private CheckBox mcq1;
	private CheckBox mcq2;
	private CheckBox mcq3;
	private CheckBox mcq4;
	private Typeface toTypeface;
	private int toGravity;
	private Typeface fromTypeface;
	private int fromGravity;
	private float englishFontSize;
	private float otherFontSize;
	/**
	 * Code stored with the saved score: 0, 2 or 4 for all, study-plan or history words when the
	 * question is in the from-language, and 1, 3 or 5 for the same word types in the other
	 * direction.
	 */
	private int testType;
	private String currentWord;
	private String currentSerial;
	/**
	 * One entry per question, each passed back to the database accessor to build that question's
	 * McqData; currentIndex points at the entry whose data mcqData holds or is about to hold.
	 */
	private List<String[]> mcqIds;
	private McqData mcqData;
	/**
	 * True only while a question is shown and not yet answered. showData sets it, and the
	 * constructor and optionPressed clear it, so the unchecking done in showData and any taps
	 * after an answer are ignored.
	 */
	private boolean isEnabled = true;
	private int successCount = 0;
	private int errorCount = 0;
	/**
	 * Position 0-3 of the correct answer among the four options for the current question, chosen
	 * at random in showData.
	 */
	private int correctIndex = 0;
	private List<String> answers = new ArrayList<>();
	private boolean isAdCounterRunning = false;
	/**
	 * Tick count and ad trigger tick for AdCountDownTimer; the constructor and the timer's
	 * constructor both reset them.
	 */
	int timeCounter = 0;
	int advalue = 0;
	boolean conditionExecuted;
	/**
	 * Static, so every instance and the timer read the same flag; the constructor sets it, and the
	 * timer only schedules or shows an ad while it is true.
	 */
	public static boolean isActivityActive;
	private AdCountDownTimer countDownTimer;

	public McqViewController(AbstractTabRootManager tabRootManager,
			Bundle bundle) {
		super(tabRootManager, R.layout.mcq_mode);
		advalue = 0;
		isActivityActive = true;

		Log.i("Ar-Ur", "Game Start");
		try {
			// All view lookups and settings below sit in one try block, so an exception stops the
			// rest of the setup, including loadMcqData, and is only printed.
			dictionaryActivity = (DictionaryActivity) getActivity();
			v = getView();
			// Locks portrait and hides the tab bar for the quiz; onDestroy undoes both.
			dictionaryActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			dictionaryActivity.hideTabWidget();

			defaultColor = dictionaryActivity.getResources().getColor(
					R.color.ava_color_09);
			correctColor = dictionaryActivity.getResources().getColor(
					R.color.color_score_green);
			errorColor = dictionaryActivity.getResources().getColor(
					R.color.color_score_red);
			mainViewAnimator = (ViewAnimator) v
					.findViewById(R.id.main_view_flipper);
			isEnToOther = bundle.getBoolean(KEY_IS_EN_TO_OTHER, true);
			wordType = bundle.getInt(KEY_WORDS_TYPE);
			currentIndex = 0;
			usernameField = (EditText) v.findViewById(R.id.username_field);
			scoreSavingOptionView = (TextView) v
					.findViewById(R.id.score_showing_view);
			scoreView = (TextView) v.findViewById(R.id.score_view);
			topTextView = (TextView) v.findViewById(R.id.top_text_view);
			buttonPronunce = (Button) v.findViewById(R.id.button_pronunce);
			showNextButton = (Button) v.findViewById(R.id.button_next);
			addToStudyPlanButton = (Button) v
					.findViewById(R.id.button_add_to_studyplan);
			addToStudyPlanButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Chooses add or remove by comparing the button's current label with
							// the add string, so the label set by showData for each question is
							// the only record of the word's study-plan state here. The broadcast
							// afterwards tells other tabs that the study plan changed.
							try {
								if (addToStudyPlanButton
										.getText()
										.toString()
										.equals(getString(R.string.add_to_study_plan))) {
									addToStudyPlanButton
											.setText(getString(R.string.remove_from_study_plan));
									dictionaryActivity
											.getDatabaseAccessor()
											.addToStudyPlan(currentSerial,
													currentWord,
													System.currentTimeMillis());
								} else {
									addToStudyPlanButton
											.setText(getString(R.string.add_to_study_plan));
									dictionaryActivity
											.getDatabaseAccessor()
											.removeFromStudyPlan(currentSerial);
								}
								getTabRootManager()
										.sendBroadcastMessage(
												Constants.KEY_CURRENT_STUDY_PLAN_DATA_UPDATE_TIME,
												null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			showNextButton.setEnabled(false);
			showNextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNext();
				}
			});
			// The button is hidden when neither on-device speech nor the online service supports
			// the spoken language. Otherwise a click prefers on-device speech and falls back to
			// online playback, which needs the device online and shows a toast if it is not.
			if (isEnToOther) {
				if (!dictionaryActivity.isFromLanguageTTSAvailable()
						&& !TTSUtils.isGoogleTTSAvailabe(Constants.FROM_LANGUAGE_CODE)) {
					buttonPronunce.setVisibility(View.GONE);
				} else {
					buttonPronunce.setVisibility(View.VISIBLE);
					buttonPronunce
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dictionaryActivity
											.isFromLanguageTTSAvailable()) {
										dictionaryActivity.speak(
												topTextView.getText()
														.toString(),
												isEnToOther);
									} else if (TTSUtils
											.isGoogleTTSAvailabe(Constants.FROM_LANGUAGE_CODE)) {
										if (Utils
												.isDeviceOnline(dictionaryActivity)) {
											TTSUtils.playBack(
													Constants.FROM_LANGUAGE_CODE,
													topTextView.getText()
															.toString(),
													dictionaryActivity);
										} else {
											Toast.makeText(
													getActivity(),
													getString(R.string.go_online_request),
													Toast.LENGTH_LONG).show();
										}
									}
								}
							});
				}
			} else {
				if (!dictionaryActivity.isToLanguageTTSAvailable()
						&& !TTSUtils.isGoogleTTSAvailabe(dictionaryActivity
								.getLanguageCode())) {
					buttonPronunce.setVisibility(View.GONE);
				} else {
					buttonPronunce.setVisibility(View.VISIBLE);
					buttonPronunce
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dictionaryActivity
											.isToLanguageTTSAvailable()) {
										dictionaryActivity.speak(
												topTextView.getText()
														.toString(),
												isEnToOther);
									} else if (TTSUtils
											.isGoogleTTSAvailabe(dictionaryActivity
													.getLanguageCode())) {
										if (Utils
												.isDeviceOnline(dictionaryActivity)) {
											TTSUtils.playBack(
													dictionaryActivity
															.getLanguageCode(),
													topTextView.getText()
															.toString(),
													dictionaryActivity);
										} else {
											Toast.makeText(
													getActivity(),
													getString(R.string.go_online_request),
													Toast.LENGTH_LONG).show();
										}
									}
								}
							});
				}
			}
			mcq1 = (CheckBox) v.findViewById(R.id.option_one);
			mcq2 = (CheckBox) v.findViewById(R.id.option_two);
			mcq3 = (CheckBox) v.findViewById(R.id.option_three);
			mcq4 = (CheckBox) v.findViewById(R.id.option_four);
			mcq1.setOnCheckedChangeListener(this);
			mcq2.setOnCheckedChangeListener(this);
			mcq3.setOnCheckedChangeListener(this);
			mcq4.setOnCheckedChangeListener(this);

			toTypeface = dictionaryActivity.getToTypeface();
			toGravity = dictionaryActivity.getToTypefaceGravity();
			fromTypeface = dictionaryActivity.getFromTypeface();
			fromGravity = dictionaryActivity.getFromTypefaceGravity();
			englishFontSize = dictionaryActivity.getEnglishFontSize();
			otherFontSize = dictionaryActivity.getOtherFontSize();
			// When isEnToOther, the question uses the from-typeface and English font size and the
			// options use the to-typeface and other-language size; the other branch swaps them.
			if (isEnToOther) {
				mcq1.setTypeface(toTypeface);
				mcq2.setTypeface(toTypeface);
				mcq3.setTypeface(toTypeface);
				mcq4.setTypeface(toTypeface);
				topTextView.setTypeface(fromTypeface);
				topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						englishFontSize);

				mcq1.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherFontSize);
				mcq2.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherFontSize);
				mcq3.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherFontSize);
				mcq4.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherFontSize);

				mcq1.setGravity(Gravity.CENTER_VERTICAL | toGravity);
				mcq2.setGravity(Gravity.CENTER_VERTICAL | toGravity);
				mcq3.setGravity(Gravity.CENTER_VERTICAL | toGravity);
				mcq4.setGravity(Gravity.CENTER_VERTICAL | toGravity);

				// For a package name ending in ".bn", extra line spacing of text size times the
				// spacing factor goes to whichever views show the to-language text: the options
				// here, the top text in the other branch.
				if (dictionaryActivity.getPackageName().endsWith(".bn")) {
					float spaceing = mcq1.getPaint().getTextSize() * Constants.BENGALI_SPACING_FACTOR;
					mcq1.setLineSpacing(spaceing, 1f);
					mcq2.setLineSpacing(spaceing, 1f);
					mcq3.setLineSpacing(spaceing, 1f);
					mcq4.setLineSpacing(spaceing, 1f);
				}

				if (wordType == TYPE_STUDYPLAN_WORDS) {
					testType = 2;
				} else if (wordType == TYPE_HISTORY_WORDS) {
					testType = 4;
				} else {
					testType = 0;
				}
			} else {
				mcq1.setTypeface(fromTypeface);
				mcq2.setTypeface(fromTypeface);
				mcq3.setTypeface(fromTypeface);
				mcq4.setTypeface(fromTypeface);
				topTextView.setTypeface(toTypeface);
				topTextView.setGravity(Gravity.CENTER_VERTICAL | toGravity);
				topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						otherFontSize);

				mcq1.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishFontSize);
				mcq2.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishFontSize);
				mcq3.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishFontSize);
				mcq4.setTextSize(TypedValue.COMPLEX_UNIT_PX, englishFontSize);

				if (dictionaryActivity.getPackageName().endsWith(".bn")) {
					float spaceing = topTextView.getPaint().getTextSize() * Constants.BENGALI_SPACING_FACTOR;
					topTextView.setLineSpacing(spaceing, 1f);
				}

				if (wordType == TYPE_STUDYPLAN_WORDS) {
					testType = 3;
				} else if (wordType == TYPE_HISTORY_WORDS) {
					testType = 5;
				} else {
					testType = 1;
				}
			}
			// Blocks answering until showData has filled in the first question.
			isEnabled = false;
			v.findViewById(R.id.button_save).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty name shows an alert and keeps the score screen open; a
							// non-empty name hides the keyboard before saving.
							if (usernameField.getText().toString().length() > 0) {
								Utils.hideKeyboard(getActivity());
								saveScore();
							} else {
								Utils.showAlertMessage(
										getActivity(),
										null,
										getString(R.string.message_please_enter_your_name));
							}
						}
					});
			v.findViewById(R.id.button_cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Utils.hideKeyboard(getActivity());
							finish();
						}
					});
			loadMcqData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("Ar-Ur", "WordDetailsController Resume");
		try {
			Utils.hideKeyboard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows animator child 0 while the ids and first question load, then child 1 with the first
	 * question, or the insufficient-data dialog.
	 */
	private void loadMcqData() {
		new AsyncTask<String, String, String>() {
			private boolean hasSufficientData;

			@Override
			protected void onPreExecute() {
				try {
					mainViewAnimator.setDisplayedChild(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected String doInBackground(String... arg0) {
				try {
					currentIndex = 0;
					hasSufficientData = false;
					int numberOfQuestions = getSharedPreferences().getInt(
							Constants.KEY_NUMBER_OF_QUESTIONS_IN_TEST, Constants.DEFAULT_NUMBER_OF_QUESTIONS_IN_TEST);

					mcqIds = dictionaryActivity.getDatabaseAccessor()
							.getMcqData(wordType, numberOfQuestions);

					// Fewer ids than the count from preferences means the quiz does not start,
					// e.g. 10 requested and 8 returned shows the dialog. An exception in either
					// query leaves the flag false, so that case also ends in the dialog.
					hasSufficientData = (mcqIds.size() >= numberOfQuestions);
					if (hasSufficientData) {
						mcqData = dictionaryActivity.getDatabaseAccessor()
								.getMcqData(mcqIds.get(currentIndex),
										isEnToOther, wordType);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;

			}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (hasSufficientData) {
						mainViewAnimator.setDisplayedChild(1);
						showScore();
						showData();
					} else {
						showNoSufficientData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Resets the four options to unchecked, enabled and the default color, then fills them from
	 * mcqData with the correct answer at a random position. It fetches nothing itself; mcqData
	 * must already have been loaded by loadMcqData or prefetched by optionPressed.
	 */
	private void showData() {
		try {
			// Math.random is below 1, so this gives 0 to 3.
			correctIndex = (int) (Math.random() * 4);
			answers.clear();
			mcq1.setChecked(false);
			mcq2.setChecked(false);
			mcq3.setChecked(false);
			mcq4.setChecked(false);
			mcq1.setEnabled(true);
			mcq2.setEnabled(true);
			mcq3.setEnabled(true);
			mcq4.setEnabled(true);
			mcq1.setTextColor(defaultColor);
			mcq2.setTextColor(defaultColor);
			mcq3.setTextColor(defaultColor);
			mcq4.setTextColor(defaultColor);
			answers.add(mcqData.getWrongAnswer1());
			answers.add(mcqData.getWrongAnswer2());
			answers.add(mcqData.getWrongAnswer3());
			// Inserting at correctIndex shifts the later wrong answers right, e.g. correctIndex 1
			// gives [wrong1, answer, wrong2, wrong3].
			answers.add(correctIndex, mcqData.getAnswer());
			currentSerial = mcqData.getSerial();
			// currentWord, used by the study-plan button, is the question in this direction and
			// the answer in the other, so in both directions it holds the text shown with the
			// from-language formatting.
			if (isEnToOther) {
				currentWord = mcqData.getQuestion();
				topTextView.setText(dictionaryActivity.getFromFormattedString(mcqData.getQuestion()));
				mcq1.setText(dictionaryActivity.getToFormattedString(answers.get(0)));
				mcq2.setText(dictionaryActivity.getToFormattedString(answers.get(1)));
				mcq3.setText(dictionaryActivity.getToFormattedString(answers.get(2)));
				mcq4.setText(dictionaryActivity.getToFormattedString(answers.get(3)));
			} else {
				currentWord = mcqData.getAnswer();
				topTextView.setText(dictionaryActivity.getToFormattedString(mcqData.getQuestion()));
				mcq1.setText(dictionaryActivity.getFromFormattedString(answers.get(0)));
				mcq2.setText(dictionaryActivity.getFromFormattedString(answers.get(1)));
				mcq3.setText(dictionaryActivity.getFromFormattedString(answers.get(2)));
				mcq4.setText(dictionaryActivity.getFromFormattedString(answers.get(3)));
			}
			addToStudyPlanButton.setText(mcqData.isInStudyPlan() ? getString(R.string.remove_from_study_plan) : getString(R.string.add_to_study_plan));
			isEnabled = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grades one answer. On the UI thread it disables answering, marks the correct option with
	 * correctColor and, if the choice differs, the chosen one with errorColor, then updates the
	 * counts. The background step advances to the next question and loads it, and the final step
	 * enables the next button, labelled next or ok.
	 */
	private void optionPressed(final int index) {
		try {
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					try {
						isEnabled = false;
						switch (correctIndex) {
						case 0:
							mcq1.setTextColor(correctColor);
							break;
						case 1:
							mcq2.setTextColor(correctColor);
							break;
						case 2:
							mcq3.setTextColor(correctColor);
							break;
						case 3:
							mcq4.setTextColor(correctColor);
							break;
						}
						if (correctIndex == index) {
							successCount++;
						} else {
							errorCount++;
							switch (index) {
							case 0:
								mcq1.setTextColor(errorColor);
								break;
							case 1:
								mcq2.setTextColor(errorColor);
								break;
							case 2:
								mcq3.setTextColor(errorColor);
								break;
							case 3:
								mcq4.setTextColor(errorColor);
								break;
							}
						}
						showScore();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected String doInBackground(String... arg0) {
					try {
						// currentIndex is incremented even after the last question, so reaching
						// mcqIds.size() is what tells onPostExecute and showNext that the quiz is
						// over; mcqData keeps the last question in that case.
						currentIndex++;
						if (currentIndex < mcqIds.size()) {
							mcqData = dictionaryActivity.getDatabaseAccessor()
									.getMcqData(mcqIds.get(currentIndex),
											isEnToOther, wordType);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						if (currentIndex < mcqIds.size()) {
							showNextButton.setText(getString(R.string.next));
						} else {
							showNextButton.setText(getString(R.string.ok));
						}
						showNextButton.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showNext() {
		try {
			// Disabled at once so a second tap cannot skip a question before optionPressed enables
			// it again.
			showNextButton.setEnabled(false);
			if (currentIndex < mcqIds.size()) {
				showData();
			} else {
				showScoreSavingOption();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the score line on each call, applying the green and red span styles to the two
	 * count ranges of SCORE_FORMAT.
	 */
	private void showScore() {
		try {
			String scoreText = String.format(SCORE_FORMAT, successCount,
					errorCount);
			Spannable spannable = new SpannableString(scoreText);
			spannable.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.text_view_span_green), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.text_view_span_red), 5, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			scoreView.setText(spannable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pre-fills the name from the last save and shows the integer percentage, e.g. 7 right and 3
	 * wrong give 700 / 10 = 70, and 2 of 3 gives 66 because the division truncates.
	 */
	private void showScoreSavingOption() {
		try {
			String userName = getSharedPreferences().getString(
					Constants.KEY_USERNAME, "");
			usernameField.setText(userName);

			String scoreText = String.format(
					getString(R.string.message_your_score), Integer
							.toString((successCount * 100)
									/ (successCount + errorCount)));
			scoreSavingOptionView.setText(scoreText);
			mainViewAnimator.setDisplayedChild(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancellable dialog whose only button finishes the controller. The study-plan and
	 * history types each get their own message, and any other type gets no message text.
	 */
	public void showNoSufficientData() {

		String meaage = "";
		if (wordType == TYPE_STUDYPLAN_WORDS) {
			meaage = getString(R.string.message_please_add_more_words_in_studyplan);
		} else if (wordType == TYPE_HISTORY_WORDS) {
			meaage = getString(R.string.message_no_sufficient_words_in_history);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(meaage)
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reads the name in onPreExecute on the UI thread before the background save. The save stores
	 * the same percentage formula as the score screen, together with testType and the current
	 * time.
	 */
	private void saveScore() {
		Log.i("Ar-Ur", "Save Score");
		new AsyncTask<String, String, String>() {

			private String userName;

			@Override
			protected void onPreExecute() {
				try {
					mainViewAnimator.setDisplayedChild(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				userName = usernameField.getText().toString();
			}

			@Override
			protected String doInBackground(String... arg0) {
				try {
					dictionaryActivity.getDatabaseAccessor().saveScore(
							userName,
							(successCount * 100)
									/ (successCount + errorCount), testType,
							System.currentTimeMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("Ar-Ur", " IsAdCounterRunning: "
						+ isAdCounterRunning);
				// Starts a 30-second timer ticking every second unless one is already running;
				// onFinish clears the flag so a later save can start another.
				if (!isAdCounterRunning) {
					countDownTimer = new AdCountDownTimer(30000, 1000);
					countDownTimer.start();
					isAdCounterRunning = true;
				}
				try {
					// Saving the name lets showScoreSavingOption pre-fill it next time; finish()
					// runs only after the timer has been started.
					getSharedPreferences().edit()
							.putString(Constants.KEY_USERNAME, userName)
							.commit();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * Reverses the constructor's portrait lock and hidden tab bar; a null activity skips that
	 * step.
	 */
	@Override
	public void onDestroy() {
		try {
			DictionaryActivity da = (DictionaryActivity) getActivity();
			if (da != null) {
				da.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				da.showTabWidget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		try {
			if (isEnabled && checked) {
				mcq1.setEnabled(false);
				mcq2.setEnabled(false);
				mcq3.setEnabled(false);
				mcq4.setEnabled(false);
				switch (buttonView.getId()) {
				case R.id.option_one:
					optionPressed(0);
					break;
				case R.id.option_two:
					optionPressed(1);
					break;
				case R.id.option_three:
					optionPressed(2);
					break;
				case R.id.option_four:
					optionPressed(3);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the same four option ids to optionPressed as onCheckedChanged does, also gated by
	 * isEnabled.
	 */
	@Override
	public void onClick(View v) {
		if (isEnabled) {
			switch (v.getId()) {
			case R.id.option_one:
				optionPressed(0);
				break;
			case R.id.option_two:
				optionPressed(1);
				break;
			case R.id.option_three:
				optionPressed(2);
				break;
			case R.id.option_four:
				optionPressed(3);
				break;
			}
		}
	}

	// Runs after a score is saved and shows an ad a few ticks after one has loaded.
	public class AdCountDownTimer extends CountDownTimer {

		/**
		 * Resets the shared tick counter, trigger tick and shown flag, so each new timer starts
		 * with no ad scheduled.
		 */
		public AdCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
			Log.i("Ar-Ur", "Malibu Started: "+" IsActivityActive:"+isActivityActive);
			timeCounter = 0;
			advalue = 0;
			conditionExecuted = false;
		}

		@Override
		public void onFinish() {
			// Lets saveScore start a new timer.
			isAdCounterRunning = false;
			
			Log.i("Ar-Ur", "Malibu Finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("Ar-Ur", "Game Ad");	
			Log.i("Ar-Ur", "Time counter: " + timeCounter + "\nAdValue:"
					+ advalue + "\nConstants.IS_AD_LOADED: "
					+ Constants.IS_AD_LOADED + "\nIsActivityActive: "
					+ isActivityActive);
			// Counting starts at 1 on the first tick and advalue stays 0 until an ad is scheduled,
			// so the show check below cannot match before then.
			timeCounter++;
			// A loaded ad seen here clears the global flag and sets advalue three ticks ahead,
			// e.g. seen on tick 4 means shown on tick 7. conditionExecuted, set once the ad is
			// shown, stops any later load from scheduling another. If the sound or toast throws,
			// advalue is left unchanged and nothing is scheduled.
			if (Constants.IS_AD_LOADED && isActivityActive
					&& !conditionExecuted) {
				Log.i("Ar-Ur", "json ad loaded");
				Constants.IS_AD_LOADED = false;
				try {
					Utils.playSound(getActivity());
					Utils.showToast(getActivity(), "Ad may be displayed in few seconds",
							true);
					advalue = timeCounter + 3;
				} catch (IllegalArgumentException | IllegalStateException
						| SecurityException | IOException e) {
					e.printStackTrace();
				}

			}

			if (timeCounter == advalue && isActivityActive) {
				conditionExecuted = true;
				Utils.iAd.show();
				Log.i("TEST", "Ad Showing.");
				Log.i("Ar-Ur", "Dictionary Activity MalibuCounter Ad");
				Utils.showAdvertisement(getActivity());
				
			}
			System.out.println("second count " + timeCounter);

		}
	}
}
