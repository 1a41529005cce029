/*
 * Loads one picture into an annotation canvas so the user can draw freehand strokes, arrows and
 * text on it, recolour items, undo or redo, and select and remove items, then save the result as a
 * PNG. The picture comes from intent extras as a path string or a Uri. Glide decodes it into a
 * bitmap, and camera shots are rotated by their EXIF orientation, with a progress dialog shown
 * while this runs. Every tool button goes through one click handler, which switches the canvas
 * mode and then marks the tapped child as selected. Saving runs on an AsyncTask that writes the
 * PNG, sends a local broadcast, sets the activity result and finishes.
 */
package com.fennorio.adoddle.dms.picture;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.imageannotations.CanvasActionsListener;
import com.fennorio.adoddle.imageannotations.CanvasView;
import com.fennorio.adoddle.imageannotations.CanvasView.Drawer;
import com.fennorio.adoddle.imageannotations.CanvasView.Mode;
import com.fennorio.adoddle.imageannotations.CanvasView.TYPE;
import com.fennorio.adoddle.imageannotations.CustomObject;
import com.fennorio.adoddle.imageannotations.colorpicker.ColorPickerDialog;
import com.fennorio.adoddle.imageannotations.colorpicker.ColorPickerDialog.OnColorChangedListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.ImageUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DrawActivity extends AppCompatActivity implements View.OnClickListener,
    CanvasActionsListener {
  /**
   * Read from the "modified" extra, which is 0 when absent. With 0, the save writes a new
   * millisecond-named file and broadcasts its path. Any other value overwrites the file at
   * filepath and broadcasts the literal "modified".
   */
  private int DRAW_MODIFIED_INTENT = 0;

  @BindView(R.id.select) Button select;
  @BindView(R.id.remove) Button remove;
  @BindView(R.id.clear) Button clear;
  @BindView(R.id.undo) Button Undo;
  @BindView(R.id.redo) Button Redo;
  @BindView(R.id.freehand) Button dfreehand;
  @BindView(R.id.drawArrow) Button dArrow;
  @BindView(R.id.drawtext) Button dtext;
  @BindView(R.id.save) Button save;
  @BindView(R.id.color) Button color;
  @BindView(R.id.canvas) CanvasView canvas;
  @BindView(R.id.llrighticonLayout) LinearLayout llRighticonLayout;
  @BindView(R.id.lllefticonLayout) LinearLayout lllefticonLayout;
  @BindView(R.id.buttonohorizontallayout) HorizontalScrollView hsTools;
  @BindView(R.id.buttonlaytout) LinearLayout llpictureToollaytout;

  private ProgressDialog progressDialog;
  private Bundle bundle;
  private boolean isDrawableNotSet = true;
  private String filepath;
  private Uri filepathUri;
  RequestOptions requestOptions = new RequestOptions();
  int OVERRIDE_IMAGE_HEIGHT = 666, OVERRIDE_IMAGE_WIDTH = 500;
  /**
   * Allows exactly one retry from onLoadFailed, so a failing Uri cannot loop forever.
   */
  boolean isRetried = false;
  /**
   * Comes from the isDualPane resource. It chooses landscape or portrait locking, and the tablet
   * or phone EXIF rotation routine.
   */
  private boolean isDualPen;
  private String TAG = getClass().getSimpleName();
  /**
   * Reset again in onCreate, so the stamped time is when the activity opened, not when the user
   * saved.
   */
  private Date currentTime = Calendar.getInstance().getTime();
  private boolean isFromCamera = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.picture_drawactivity);
    ButterKnife.bind(this);
    // The canvas starts in freehand pen mode, the same state the freehand button sets.
    canvas.setDrawingCacheEnabled(true);
    canvas.setMode(Mode.DRAW);
    canvas.set_CurrentshapeType(TYPE.FREEHAND);
    canvas.setDrawer(Drawer.PEN);
    bundle = getIntent().getExtras();
    currentTime = Calendar.getInstance().getTime();

    // May be null, in which case the Uri extra is the only source passed to the loader.
    filepath = bundle.getString("DrawActivity");

    if (bundle.containsKey("drawActivity_uri")) {
      filepathUri = (Uri) bundle.get("drawActivity_uri");
    }
    isFromCamera = bundle.getBoolean("isFromCamera", false);
    DRAW_MODIFIED_INTENT = bundle.getInt("modified");
    isDualPen = getResources().getBoolean(R.bool.isDualPane);
    progressDialog = new ProgressDialog(DrawActivity.this, R.style.CustomProgressSpinner);
    // A signature of the current millis gives each launch a new Glide cache key, so a file
    // overwritten by an earlier save is not served from cache.
    requestOptions.signature(new ObjectKey(System.currentTimeMillis()));
    if (isDualPen) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
    try {
      // When there is no action bar the call throws. The catch lets the activity start anyway.
      getSupportActionBar().hide();
    } catch (Exception e) {
      e.printStackTrace();
    }
    dfreehand.setOnClickListener(this);
    dtext.setOnClickListener(this);
    dArrow.setOnClickListener(this);
    Undo.setOnClickListener(this);
    Redo.setOnClickListener(this);
    select.setOnClickListener(this);
    remove.setOnClickListener(this);
    clear.setOnClickListener(this);
    save.setOnClickListener(this);
    color.setOnClickListener(this);
    lllefticonLayout.setOnClickListener(this);
    llRighticonLayout.setOnClickListener(this);

    loadImageToCanvas(filepath, filepathUri);

    hsTools.getViewTreeObserver()
            .addOnScrollChangedListener(
                    () -> {
                      // At scroll position 0 the left arrow is hidden at once. The shared check
                      // that follows then re-evaluates both arrows.
                      if (hsTools.getScrollX() == 0) {
                        AdoddleLog.d("LOG", "hsTools starting ");
                        lllefticonLayout.setVisibility(View.GONE);
                      } else {
                        lllefticonLayout.setVisibility(View.VISIBLE);
                      }
                      hideShowScrollArrows();
                    });
    // Before the first layout the buttons have zero bounds, so the arrows are recomputed after
    // each layout pass too.
    hsTools.getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                hideShowScrollArrows();
              }
            });
  }

  /**
   * scrollBounds is the viewport in scrolled content coordinates. The right arrow hides only when
   * the last button (color) is partly visible and near the viewport's right edge. The left arrow
   * hides only when the first button (freehand) is visible and the viewport's left edge falls
   * within half its width of its left edge. currentRect is only a buffer that getLocalVisibleRect
   * overwrites.
   */
  private void hideShowScrollArrows() {
    Rect scrollBounds = new Rect();
    hsTools.getDrawingRect(scrollBounds);
    Rect currentRect = new Rect();
    hsTools.getHitRect(currentRect);
    lllefticonLayout.setElevation(10);

    if (color.getLocalVisibleRect(currentRect) && isInRightRange(scrollBounds, color)) {
      llRighticonLayout.setVisibility(View.GONE);
    } else {
      llRighticonLayout.setVisibility(View.VISIBLE);
    }

    if (dfreehand.getLocalVisibleRect(currentRect) && isInLeftRange(scrollBounds, dfreehand)) {
      lllefticonLayout.setVisibility(View.GONE);
    } else {
      lllefticonLayout.setVisibility(View.VISIBLE);
    }
  }

  private boolean isInLeftRange(Rect scrollBounds, Button dfreehand) {
    // Example: left 0 and width 100 give the open range -50 to 50. A viewport left of 30 returns
    // true and hides the arrow, while 60 returns false and shows it.
    return dfreehand.getLeft() - dfreehand.getWidth() / 2 < scrollBounds.left
        && scrollBounds.left < dfreehand.getLeft() + dfreehand.getWidth() / 2;
  }

  private boolean isInRightRange(Rect scrollBounds, Button color) {
    // Example: right 900 and width 100. A viewport right of 950 returns true at once. A value of
    // 870 lies in 850..950, so it is true. A value of 800 is false.
    if (scrollBounds.right > color.getRight()) {
      return true;
    } else {
      return color.getRight() - color.getWidth() / 2 < scrollBounds.right
          && scrollBounds.right < color.getRight() + color.getWidth() / 2;
    }
  }

  /**
   * The parameters shadow the fields, so the callbacks below use the values of this call. A path
   * is preferred over the Uri. dontTransform keeps the decoded pixels unscaled, and skipping the
   * memory cache forces a fresh decode.
   */
  private void loadImageToCanvas(String filepath, Uri filepathUri) {
    RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
    requestOptions.dontTransform();
    requestOptions.skipMemoryCache(true);
    builder.apply(requestOptions);
    if (filepath != null) {
      builder.load(filepath);
    } else {
      builder.load(filepathUri);
    }
    // onStart shows the progress dialog, and both the ready and the failed callbacks dismiss it.
    builder.into(
        new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(
              final Bitmap resource, Transition<? super Bitmap> transition) {
            canvas.setAdjustViewBounds(true);
            canvas.setDrawingCacheEnabled(true);
            // EXIF orientation is applied only to camera shots. If reading EXIF throws, the
            // unrotated bitmap is set, and the progress dialog is still dismissed below.
            if (isFromCamera) {
              try {
                ExifInterface exifInterface;
                if (filepath != null) {
                  exifInterface = new ExifInterface(filepath);
                } else {
                  // With only a Uri, EXIF is read from its path component, so the Uri must map to
                  // a file path for this to succeed.
                  exifInterface = new ExifInterface(filepathUri.getPath());
                }
                int orientation =
                    exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // On phones a null result from rotation falls back to the unrotated bitmap. On
                // tablets the tablet routine's result is set directly.
                if (!isDualPen) {
                  Bitmap bitmap = ImageUtilities.rotateBitmap(resource, orientation);
                  if (bitmap != null) {
                    canvas.setImageBitmap(bitmap);
                  } else {
                    canvas.setImageBitmap(resource);
                  }
                } else {
                  Bitmap bitmap = ImageUtilities.rotateBitmapForTablet(resource, orientation);
                  canvas.setImageBitmap(bitmap);
                }
              } catch (IOException e) {
                e.printStackTrace();
                canvas.setImageBitmap(resource);
              }
            } else {
              canvas.setImageBitmap(resource);
            }
            CommonUtilities.dismissDialog(progressDialog);
          }

          @Override
          public void onStart() {
            super.onStart();
            DialogueHelper.showDialog(progressDialog, DrawActivity.this);
          }

          @Override
          public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            CommonUtilities.dismissDialog(progressDialog);
            // When a Uri exists, the retry passes a null path so the loader takes the Uri branch.
            // isRetried stops a second retry, and later failures show the error toast.
            if (filepathUri != null && !isRetried) {
              isRetried = true;
              loadImageToCanvas(null, filepathUri);
              Toast.makeText(
                      DrawActivity.this,
                      R.string.retry,
                      Toast.LENGTH_SHORT)
                  .show();
            } else {
              Toast.makeText(
                      DrawActivity.this,
                      R.string.there_is_problem_while_getting_image,
                      Toast.LENGTH_SHORT)
                  .show();
            }
          }
        });
  }

  @Override
  public void onClick(View view) {

    // Every branch falls through to setSelection, including the scroll-arrow taps.
    switch (view.getId()) {
      case R.id.redo:
        canvas.redo();
        break;
      case R.id.undo:
        canvas.undo();
        break;
      case R.id.clear:
        canvas.clear(false);
        break;
      case R.id.freehand:
        canvas.setMode(Mode.DRAW);
        canvas.set_CurrentshapeType(TYPE.FREEHAND);
        canvas.setDrawer(Drawer.PEN);
        break;
      case R.id.drawArrow:
        canvas.setMode(Mode.DRAW);
        canvas.set_CurrentshapeType(TYPE.ARROW);
        canvas.setDrawer(Drawer.ARROW);
        break;
      case R.id.drawtext:
        canvas.setMode(Mode.TEXT);
        canvas.set_CurrentshapeType(TYPE.TEXT);
        // The text tool opens an empty entry dialog at once. Position 0 and an empty string are
        // placeholders for a new item.
        showDialogue(false, 0, "");
        break;
      case R.id.select:
        canvas.setMode(Mode.SELECT);
        break;
      case R.id.color:
        openColorPickerDialogue();
        break;
      case R.id.save:
        savePic();
        break;
      case R.id.remove:
        canvas.removeselected();
        break;
      case R.id.lllefticonLayout:
        // Scrolls the tool strip by 150 px. HorizontalScrollView clamps the target to the
        // scrollable range, so no bounds check is needed.
        hsTools.smoothScrollTo(hsTools.getScrollX() - 150, 0);
        break;
      case R.id.llrighticonLayout:
        hsTools.smoothScrollTo(hsTools.getScrollX() + 150, 0);
        break;
    }
    setSelection(view);
  }

  /**
   * Selects only the child whose id matches the tapped view and clears all the others. A view that
   * matches no child leaves none selected.
   */
  private void setSelection(View view) {
    try {
      for (int i = 0; i < llpictureToollaytout.getChildCount(); i++)
        llpictureToollaytout.getChildAt(i)
            .setSelected(view.getId() == llpictureToollaytout.getChildAt(i).getId());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void openColorPickerDialogue() {
    // The picker opens on the canvas's current stroke colour.
    ColorPickerDialog colorPickerDialog =
        new ColorPickerDialog(this, canvas.getPaintStrokeColor());
    colorPickerDialog.setOnColorChangedListener(_mColorChangeListener);
    colorPickerDialog.show();
  }

  /**
   * Applies the picked colour through changeSelectedColor. The null check covers a callback
   * arriving after the view is gone.
   */
  private final OnColorChangedListener _mColorChangeListener =
      color -> {
        if (canvas != null) {
          canvas.changeSelectedColor(color);
        }
      };

  /**
   * With ismodify true, the existing text is prefilled, the erase button is shown, and OK edits
   * the item at position. Otherwise OK adds a new text item.
   */
  private void showDialogue(final boolean ismodify, final int position, String text) {

    final Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.textselectdialogue);
    dialog.setTitle(R.string.enter_text_here);
    final EditText text_msg = (EditText) dialog.findViewById(R.id.text);
    Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
    Button dialogButtonCancle = (Button) dialog.findViewById(R.id.dialogButtonCancle);
    // erase
    Button draw_erase = (Button) dialog.findViewById(R.id.remove);
    if (ismodify) {
      text_msg.setText(text);
      draw_erase.setVisibility(View.VISIBLE);
    } else {
      text_msg.setHint(R.string.add_text_here);
      draw_erase.setVisibility(View.GONE);
    }
    dialogButtonOK.setOnClickListener(
        view -> {
          dialog.dismiss();
          if (ismodify) {
            canvas.onTextChangeListener(text_msg.getText().toString(), position);
          } else {
            addTextview(text_msg.getText().toString());
          }
        });
    dialogButtonCancle.setOnClickListener(view -> dialog.dismiss());
    draw_erase.setOnClickListener(
        view -> {
          // Sets the canvas selection to this item first, so removeselected deletes the tapped
          // text and not an earlier selection.
          canvas.currentSelctedItm = position;
          canvas.removeselected();
          dialog.dismiss();
        });
    dialog.show();
  }

  /**
   * onPreExecute and onPostExecute run on the main thread, and doInBackground only encodes and
   * writes the file.
   */
  private void savePic() {
    new AsyncTask<String, Void, Boolean>() {
      Bitmap bitmap;
      String imgSaved = null;

      @Override
      protected void onPreExecute() {
        // The canvas bitmap is captured on the main thread before the background work starts,
        // because the view must not be read off that thread.
        bitmap = canvas.getBitmap();
        progressDialog = new ProgressDialog(DrawActivity.this, R.style.CustomProgressSpinner);
        DialogueHelper.showDialog(progressDialog, DrawActivity.this, false);
      }

      @Override
      protected void onPostExecute(Boolean result) {

        // imgSaved is null when writing failed, so listeners can receive a null path in that case.
        if (DRAW_MODIFIED_INTENT == 0) {
          LocalBroadcastManager.getInstance(DrawActivity.this)
              .sendBroadcast(
                  new Intent("image_saved_broadcast").putExtra(
                      "imagefilepath", imgSaved));
        } else {
          LocalBroadcastManager.getInstance(DrawActivity.this)
              .sendBroadcast(
                  new Intent("image_saved_broadcast").putExtra(
                      "imagefilepath", "modified"));
        }
        if (result) {
          Toast.makeText(getApplicationContext(),
                  R.string.attachmet_saved_to_gallery,
                  Toast.LENGTH_SHORT)
              .show();
        } else {
          Toast.makeText(getApplicationContext(),
                  R.string.ops_something_went_wrong_image_could_not_be_saved,
                  Toast.LENGTH_SHORT)
              .show();
        }
        File fill = new File(CommonUtilities.getDownloadExternalDir(DrawActivity.this),
            "MyFolder/Images");
        if (fill.exists()) {
          fill.delete();
        }
        CommonUtilities.dismissDialog(progressDialog);
        // Sets the activity result and finishes, so nothing may touch the activity after this.
        setDataForPreviousActivity(imgSaved);
      }

      @Override
      protected Boolean doInBackground(String... scales) {
        boolean isSaved = true;
        try {

          // New files get the time-stamp band only for camera shots. insertImage names the file
          // itself from the current millis.
          if (DRAW_MODIFIED_INTENT == 0) {
            if (isFromCamera) {
              bitmap = drawTimeStampOverImage(bitmap);
            }
            imgSaved = insertImage(getContentResolver(), bitmap, System.currentTimeMillis() + ".png",
                        "drawing",
                        DRAW_MODIFIED_INTENT);
          } else {
            // Takes the text after the last slash, so "/a/b/pic.png" yields "pic.png". If filepath
            // is null, the exception is caught and the task reports failure.
            imgSaved = insertImage(getContentResolver(), bitmap,
                    filepath.substring(filepath.lastIndexOf("/") + 1), "drawing",
                    DRAW_MODIFIED_INTENT);
          }
          AdoddleLog.e("LOG", "URL of file || " + Uri.parse(imgSaved));
          if (bitmap != null) {
            // The bitmap is not needed after it is written, so recycling frees its pixel memory
            // early.
            bitmap.recycle();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // Success means only that insertImage returned a path.
        return imgSaved != null && isSaved;
      }
    }.execute();
  }

  /**
   * A non-empty path yields RESULT_OK with a Uri built by FileUtils. Null or empty yields
   * RESULT_CANCELED. Both finish the activity.
   */
  private void setDataForPreviousActivity(String imageFile) {
    Intent intent = new Intent();
    if (!TextUtils.isEmpty(imageFile)) {
      File image = new File(imageFile);
      intent.setData(FileUtils.getUri(image));
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_CANCELED, intent);
    }
    finish();
  }

  /**
   * Builds a taller copy: the canvas view's width by its height plus text height plus 20. It draws
   * the picture at the top left, fills the band below the view height with the toolbar colour, and
   * draws white 35 px text right-aligned at the right edge. Example: a 1080x1500 view with text
   * height 26 gives 1080x1546, a band from y=1500 to 1546, and a baseline at 1531.
   */
  private Bitmap drawTimeStampOverImage(Bitmap overlaidImage) {
    String timeStamp = "";
    DateFormat df = CommonExtensionKt.getDateFormat("dd-MMM-yyyy HH:mm zzz");
    timeStamp = df.format(currentTime);
    Paint textPaint = new Paint();
    textPaint.setTextSize(35);
    textPaint.setColor(Color.WHITE);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextAlign(Paint.Align.RIGHT);
    Rect textRect = new Rect();
    textPaint.getTextBounds(timeStamp, 0, timeStamp.length(), textRect);

    int widthOfTextWeDraw = canvas.getWidth() / 2;
    widthOfTextWeDraw = (textRect.right - textRect.left) / 2;
    int heightOfTextWeDraw = textRect.height();

    int canvasHeight = canvas.getHeight();

    final Paint textBackGroundPaint = new Paint();
    textBackGroundPaint.setStyle(Paint.Style.FILL);
    textBackGroundPaint.setColor(ContextCompat.getColor(DrawActivity.this, R.color.toolbar_blue));

    int width = canvas.getWidth();
    int height = canvas.getHeight() + heightOfTextWeDraw + 20;

    // An unmeasured view of size 0 would make createBitmap throw, so 50 is used instead.
    width = (width <= 0 ? 50 : width);
    height = (height <= 0 ? 50 : height);
    Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas1 = new Canvas(canvasBitmap);
    canvas1.drawBitmap(overlaidImage, 0f, 0f, null);
    // band below the picture, with the right-aligned time stamp in it
    canvas1.drawRect(0f, canvas.getHeight(), width, height, textBackGroundPaint);
    canvas1.drawText(timeStamp, width, height - 15f, textPaint);
    return canvasBitmap;
  }

  /**
   * mkdir creates only the last directory level. With modified 0 the target is a new
   * millisecond-named PNG in that directory. Otherwise the file at filepath is overwritten. PNG is
   * lossless, so the quality value 100 has no effect. It returns the absolute path, or null if
   * opening or writing the stream throws, and the finally block always closes the stream.
   */
  private String insertImage(ContentResolver cr, Bitmap source, String dummytitle,
      String description, int modified) {
    File imageFile;
    File fill = new File(IAdoddleConstants.LOCAL_IMAGEANNOTATIONSPATH_DIRECTORY_PATH);
    if (!fill.exists()) {
      fill.mkdir();
    }
    String title = String.valueOf(System.currentTimeMillis()) + ".png";

    if (modified == 0) {
      imageFile = new File(fill, title);
    } else {
      imageFile = new File(filepath);
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(imageFile);
      source.compress(Bitmap.CompressFormat.PNG, 100, fos);
    } catch (Exception e) {
      AdoddleLog.e("Compresing_image ", e.getMessage());
      return null;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    String imagePath = imageFile.getAbsolutePath();
    CommonUtilities.getPrefBoolean(this,
        CommonUtilities.getUserID(this) + "_allowToImageCompress",
        true);
    return imagePath;
  }

  private void addTextview(String Text) {
    canvas.addTextview(Text);
  }

  /**
   * The canvas calls this when a text item is tapped, which opens the dialog in edit mode for that
   * item.
   */
  @Override
  public void onTextSelected(CustomObject object, int position) {
    showDialogue(true, position, object.getText());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    canvas.clear(true);
  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    intent.setData(null);
    setResult(RESULT_CANCELED, intent);
    finish();
  }
}
