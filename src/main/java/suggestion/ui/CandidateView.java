package suggestion.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import norvonor.traslatekeyboard.manglishkeyboard.R;
import norvonor.traslatekeyboard.manglishkeyboard.SoftKeyboard;

import java.util.ArrayList;
import java.util.List;

import app.theme.AppSettings;
import app.model.ThemeColors;

public class CandidateView extends View implements Runnable {
  // Empty static list is used when clearing the suggestions
  private static final List<String> EMPTY_WORDS =
      new ArrayList<>();

  // Animation speed in pixels/step
  private static final int SUGGESTIONS_SCROLLER_SPEED = 20;

  private final int normalColor;
  private int wordColor;
  private int backgroundColor;
  private int highlightColor;

  // Instance variables
  private float horizontalPadding; // left and right
  private SoftKeyboard keyboardService;
  private GestureDetector gestureDetector;
  private List<String> words;
  Handler handler;
  private int touchX;
  private int selectedIndex;
  private int targetScrollX;
  private int[] wordWidths;
  private int[] wordOffsets;
  private int contentWidth;
  private boolean isScrolling;
  private boolean showShortcutIcons;
  private Drawable selectorDrawable;
  private boolean boldFirstWord;
  private Paint paint;
  private Rect padding;
  private int verticalPadding;

  private boolean internetConnected;
  private boolean loading;

  private String loadingText;
  private String loadingDots = ". . . . . . . . ";

  private AppSettings settings;
  private final Typeface typeface;

  public CandidateView(Context context) {
    super(context);

    // Icon dimensions are resolved but not used
    getResources().getDimensionPixelSize(R.dimen.icon_bottom_offset);
    getResources().getDimensionPixelSize(R.dimen.icon_height);
    getResources().getDimensionPixelSize(R.dimen.icon_offest_between);
    getResources().getDimensionPixelSize(R.dimen.icon_start_offest);
    getResources().getDimensionPixelSize(R.dimen.icon_width);

    internetConnected = true;
    loading = false;
    loadingText = "";
    handler = new Handler();

    touchX = -1;
    // onDraw writes one slot per word into these arrays, so a suggestion list may hold at most 32
    // words.
    wordWidths = new int[32];
    wordOffsets = new int[32];

    float density = getResources().getDisplayMetrics().density;

    showShortcutIcons = true;

    // Get ready for selector drawable if pressed
    selectorDrawable = context.getResources().getDrawable(
        android.R.drawable.list_selector_background);
    selectorDrawable.setState(new int[] {
        android.R.attr.state_enabled,
        android.R.attr.state_focused,
        android.R.attr.state_window_focused,
        android.R.attr.state_pressed
    });

    Resources r = context.getResources();
    settings = AppSettings.getInstance(context);
    horizontalPadding = r.getDimensionPixelSize(R.dimen.candidate_horizontal_padding);

    normalColor = r.getColor(R.color.candidate_normal);

    ThemeColors colors = settings.getTheme();
    wordColor = Color.parseColor("#" + colors.getTextColor());
    backgroundColor = Color.parseColor("#" + colors.getBackgroundColor());
    highlightColor = Color.parseColor("#" + colors.getHighlightColor());

    String fontPath = "fonts/" + colors.getFontName() + ".ttf";
    typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
    setBackgroundColor(backgroundColor);

    verticalPadding = r.getDimensionPixelSize(R.dimen.candidate_vertical_padding);

    paint = new Paint();
    paint.setColor(normalColor);
    paint.setAntiAlias(true);
    paint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
    paint.setStrokeWidth(0);

    gestureDetector =
        new GestureDetector(new ScrollListener());

    setHorizontalFadingEdgeEnabled(true);
    setWillNotDraw(false);
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
  }

  private void drawLoading(Canvas canvas) {
    // Init paint to draw
    Paint p = new Paint();

    // Fill the background
    p.setColor(backgroundColor);
    canvas.drawPaint(p);

    p.setColor(getResources().getColor(R.color.candidate_other));
    p.setTextSize(getResources().getDimensionPixelSize(R.dimen.loading_font_size));

    // Centered by the width of the full row of dots
    Rect bounds = new Rect();
    p.getTextBounds(loadingDots, 0, loadingDots.length(), bounds);

    canvas.drawText(loadingText,
        canvas.getWidth() / 2
            - bounds.width() / 2,
        (int) (canvas.getHeight() / 2 - ((p.descent() + p.ascent()) / 2)),
        p);
  }

  private void drawMessage(Canvas canvas, Paint p, String msg) {
    Rect bounds = new Rect();
    p.getTextBounds(msg, 0, msg.length(), bounds);

    canvas.drawText(msg,
        canvas.getWidth() / 2 - bounds.width() / 2,
        (int) (canvas.getHeight() / 2 - ((p.descent() + p.ascent()) / 2)),
        p);
  }

  /**
   * A connection of this view to SoftKeyboard.
   */
  public void setService(SoftKeyboard listener) {
    keyboardService = listener;
  }

  @Override
  public int computeHorizontalScrollRange() {
    return contentWidth;
  }

  /**
   * If the canvas is null, then only touch calculations are performed to pick the target
   * candidate.
   */
  @SuppressLint("WrongCall")
  public void drawCandidates(Canvas canvas) {
    // A null canvas makes onDraw run only its layout pass, which fills contentWidth, the word
    // offsets and widths and selectedIndex without painting.
    onDraw(canvas);
  }

  /**
   * Sets the list of suggestions to display in the view.
   *
   * @param suggestions     - List of Suggested words; null shows an empty list.
   * @param isExpecting     - not used.
   * @param boldFirst       - if true, the first word is highlighted, otherwise the second one.
   */
  public void setSuggestions(List<String> suggestions, boolean isExpecting,
      boolean boldFirst) {
    words = EMPTY_WORDS;
    touchX = -1;
    selectedIndex = -1;

    if (suggestions != null) {
      // The list is copied, so later changes to the caller's list do not reach the view.
      words = new ArrayList<>(suggestions);
    }

    boldFirstWord = boldFirst;

    scrollTo(0, 0);
    // Matching the target to the reset scroll position keeps onDraw from starting a scroll
    // animation.
    targetScrollX = 0;

    // Compute the total width into a null canvas
    drawCandidates(null);
    invalidate();
    requestLayout();
  }

  public void clear() {
    setSuggestions(EMPTY_WORDS, false, false);
  }

  @SuppressLint("WrongCall")
  @Override
  protected void onDraw(Canvas canvas) {
    if (canvas != null) {
      super.onDraw(canvas);
    }

    // Without a connection or while loading, draw a status instead of the suggestions
    if (!internetConnected || loading) {
      if (canvas != null) {
        Paint p = new Paint();

        // Fill the background
        p.setColor(backgroundColor);
        canvas.drawPaint(p);

        p.setColor(getResources().getColor(R.color.candidate_other));
        p.setTextSize(getResources().getDimensionPixelSize(R.dimen.candidate_font_height));

        if (internetConnected) {
          // We are trying to connect.
          drawLoading(canvas);
        } else {
          drawMessage(canvas, p, "Internet required");
        }

        return;
      }
    }

    // Starting actual layout
    contentWidth = 0;

    if (words == null) {
      return;
    }

    // Background padding is read once and reused for every later draw.
    if (padding == null) {
      padding = new Rect(0, 0, 0, 0);

      // Common case, we have a background graphic.
      if (getBackground() != null) {
        getBackground().getPadding(padding);
      }
    }

    final int wordsCount = words.size();
    final int height = getHeight();
    final Rect bgPadding = padding;
    final Paint paint = this.paint;
    final int touchX = this.touchX;
    final int scrollX = getScrollX();
    final boolean scrolled = isScrolling;
    final boolean boldFirst = boldFirstWord;
    // Text baseline that centres the glyphs vertically; ascent is negative. Height 60, ascent -20
    // and descent 6 give 30 + 7 = 37.
    final int y = (int) (height / 2 - ((paint.descent() + paint.ascent()) / 2));

    // Show top menu when empty.
    keyboardService.setTopMenuVisible(false);

    if (wordsCount == 0 && showShortcutIcons && canvas != null) {
      keyboardService.setTopMenuVisible(true);
    }

    paint.setTypeface(typeface);

    int x = 0;

    for (int i = 0; i < wordsCount; i++) {
      final String word = words.get(i);
      // Text width plus padding on both sides, e.g. padding 10 and text 50 give a 70 px cell.
      final int wordWidth = (int) (2 * horizontalPadding + paint.measureText(word));
      wordOffsets[i] = x;
      wordWidths[i] = wordWidth;
      paint.setColor(normalColor);

      // Detect whether the our touch is located on this place.
      if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth && !scrolled) {
        if (canvas != null) {
          canvas.translate(x, 0);
          selectorDrawable.setBounds(0, bgPadding.top, wordWidth, height);
          selectorDrawable.draw(canvas);
          canvas.translate(-x, 0);
        }

        selectedIndex = i;
      }

      if (canvas != null) {
        // The highlighted word is index 0 when boldFirst is set, otherwise index 1. An
        // unhighlighted first word keeps normalColor.
        if (i == 1 && !boldFirst || i == 0 && boldFirst) {
          paint.setFakeBoldText(true);
          paint.setColor(highlightColor);
        } else if (i != 0) {
          paint.setColor(wordColor);
        }

        canvas.drawText(word, x + horizontalPadding, y, paint);
        paint.setFakeBoldText(false);

        // Separators go only between words, never after the last one.
        if (i < wordsCount - 1) {
          paint.setColor(normalColor);
          paint.setStrokeWidth(1);
          canvas.drawLine(x + wordWidth, (float) (0.25 * height), x + wordWidth,
              (float) (0.75 * height), paint);
        }
      }

      x += wordWidth;
    }

    contentWidth = x;

    // Each draw moves the scroll one step; animateScroll invalidates, so drawing repeats until the
    // target is reached.
    if (targetScrollX != getScrollX()) {
      animateScroll();
    }

    if (!SoftKeyboard.inputViewCreated) {
      keyboardService.setTopMenuVisible(true);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width falls back to 50 px when the parent leaves it unspecified.
    int measuredWidth = View.resolveSize(50, widthMeasureSpec);
    int measuredHeight = 0;

    Rect padding = new Rect();
    selectorDrawable.getPadding(padding);
    // Height fits one text line plus vertical padding and the selector's own padding.
    measuredHeight =
        (int) paint.getTextSize() + verticalPadding + padding.top + padding.bottom;
    setMeasuredDimension(measuredWidth, View.resolveSize(measuredHeight, heightMeasureSpec));
  }

  /*
   * Moves the scroll position one step towards the target scroll position.
   */
  private void animateScroll() {
    int scrollX = getScrollX();
    int newScrollX;
    if (targetScrollX > scrollX) {
      newScrollX = scrollX + SUGGESTIONS_SCROLLER_SPEED;
      if (newScrollX < targetScrollX) {
        scrollX = newScrollX;
      } else {
        scrollX = targetScrollX;
        requestLayout();
      }
    } else {
      newScrollX = scrollX - SUGGESTIONS_SCROLLER_SPEED;
      if (newScrollX > targetScrollX) {
        scrollX = newScrollX;
      } else {
        scrollX = targetScrollX;
        requestLayout();
      }
    }
    scrollTo(scrollX, getScrollY());
    invalidate();
  }

  /**
   * Processing all touch events of the graphic object when it has its suggestions shown.
   *
   * @param me - input Motion Event object
   * @return boolean
   */
  @Override
  public boolean onTouchEvent(MotionEvent me) {
    // A scroll gesture is consumed here, so touchX and the selection are not updated for that
    // event.
    if (gestureDetector.onTouchEvent(me)) {
      return true;
    }

    int action = me.getAction();
    int y = (int) me.getY();
    touchX = (int) me.getX();

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        isScrolling = false;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        // Dragging up past the top edge commits the word under the finger at once. The index is
        // reset, and the gesture counts as a scroll, so that no later draw selects the word again
        // for the following moves or ACTION_UP to commit.
        if (y <= 0) {
          // Dragged above the view: commit the selection
          if (selectedIndex >= 0) {
            keyboardService.commitCompletion(selectedIndex);
            selectedIndex = -1;
            isScrolling = true;
          }
        }
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        // selectedIndex comes from onDraw's hit test, so a commit needs a draw between ACTION_DOWN
        // and ACTION_UP. A scroll suppresses it.
        if (!isScrolling) {
          if (selectedIndex >= 0) {
            keyboardService.commitCompletion(selectedIndex);
          }
        }
        selectedIndex = -1;
        resetTouchX();
        requestLayout();
        break;
    }
    return true;
  }

  /**
   * Handling and reporting all the Gesture events of the internal class ScrollListener.
   */
  class ScrollListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
        float distanceY) {
      if (words == null || words.size() == 0) {
        return true;
      }

      isScrolling = true;

      int sx = getScrollX();
      // The float distance is truncated into the int scroll position.
      sx += distanceX;
      if (sx < 0) {
        sx = 0;
      }

      // A step that would pass the end of the content is undone, leaving the position where it
      // was.
      if (sx + getWidth() > contentWidth) {
        sx -= distanceX;
      }

      targetScrollX = sx;
      scrollTo(sx, getScrollY());

      invalidate();

      return true;
    }
  }

  private void resetTouchX() {
    touchX = -1;
    invalidate();
  }

  @Override
  public void run() {
    // One ". " is appended every 200 ms. After eight steps the text equals loadingDots and
    // restarts empty, so one cycle is nine frames, 1.8 s.
    loadingText =
        loadingText.equals(loadingDots) ? "" : loadingText + ". ";
    invalidate();
    handler.postDelayed(this, 200);
  }

  public void setInternetConnected(boolean internetConnected) {
    this.internetConnected = internetConnected;

    // The layout pass runs at once so contentWidth reflects the new state.
    drawCandidates(null);
    invalidate();
    requestLayout();
  }

  public void setIsLoading(boolean loading) {
    this.loading = loading;
    // Removing pending callbacks first keeps a single animation loop running. Not loading stops it
    // and clears the text.
    handler.removeCallbacks(this);
    if (loading) {
      handler.post(this);
    } else {
      loadingText = "";
    }

    invalidate();
  }

  public void setShowShortcutIcons(boolean show) {
    showShortcutIcons = show;
  }
}
