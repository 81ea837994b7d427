/*
 * Draws a 3x3 pattern-lock grid and turns a finger path through its nodes into a comma-separated
 * string of node indices. The first onDraw lays out the nodes through initLayout. onTouchEvent
 * then builds selectedNodes, and drawNodes paints the node bitmaps plus line bitmaps joining
 * consecutive selected nodes. On release the path goes to the PasswordListener, or it is marked as
 * an error and cleared after resetDelay through scheduleReset, whose task runs on a Timer thread;
 * this is why access to selectedNodes is synchronized. Stored-password helpers read and write the
 * app lock password held by ConfigMgr.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.GeometryUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocusPassWordView extends View {

    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private Bitmap errorBitmap;
    private Bitmap lineBitmap;
    private Bitmap lineErrorBitmap;
    private float width = 0;
    private float height = 0;
    private boolean initialized = false;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
    private PatternNode[][] nodes = new PatternNode[3][3]; // 九宫格的点
    private float offset = 0;
    private List<PatternNode> selectedNodes = new ArrayList<PatternNode>();
    private boolean touching = false;
    private long resetDelay = 500L; // 延迟重置的时间
    /**
     * Fewest nodes a path needs before it is encoded and delivered; shorter paths of two or more
     * nodes are reported as "-1".
     */
    private int minLength = 4;
    private PasswordListener listener;
    private boolean enabled = true;
    /**
     * Last finger position while it is not on a fresh node, used as the end of the tail line
     * whenever showTail is set.
     */
    float lastX;
    float lastY;
    private Matrix matrix = new Matrix();
    /**
     * Alpha applied to path lines while drawing; scheduleReset raises it to 130 whenever it
     * schedules a delayed reset.
     */
    private int lineAlpha = 100;
    private Context context;
    /**
     * Set for the current event only, when the finger is between nodes or over an earlier node of
     * the path, so the tail line to lastX/lastY gets drawn.
     */
    boolean showTail = false;

    /**
     * Tasks scheduled here run on the Timer's own background thread, not the UI thread.
     */
    private Timer timer = new Timer();
    /**
     * Pending delayed reset, kept so that a new press or a new schedule can cancel it first.
     */
    private TimerTask resetTask = null;

    public LocusPassWordView(Context context) {
        super(context);
        this.context = context;
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layout needs the view's real size, so it waits for the first draw; initialized is never
        // cleared, so a later size change does not recompute the grid.
        if (!initialized) {
            initLayout();
        }

        drawNodes(canvas);
    }

    private synchronized void drawNodes(Canvas canvas) {
        for (int i = 0; i < nodes.length; i++) {
            for (int j = 0; j < nodes[i].length; j++) {
                PatternNode node = nodes[i][j];
                // Each bitmap is shifted back by offset, half its height, so it is centred on the
                // node's position.
                if (node.state == PatternNode.STATE_SELECTED) {
                    canvas.drawBitmap(selectedBitmap, node.posX - offset, node.posY - offset, paint);
                } else if (node.state == PatternNode.STATE_ERROR) {
                    canvas.drawBitmap(errorBitmap, node.posX - offset, node.posY - offset, paint);
                } else {
                    canvas.drawBitmap(normalBitmap, node.posX - offset, node.posY - offset, paint);
                }
            }
        }

        // Consecutive selected nodes are joined in selection order. Paint alpha is switched to
        // lineAlpha only for the lines and then restored, so node bitmaps keep the normal alpha.
        if (selectedNodes.size() > 0) {
            int alpha = paint.getAlpha();
            paint.setAlpha(lineAlpha);
            PatternNode node = selectedNodes.get(0);
            for (int i = 1; i < selectedNodes.size(); i++) {
                PatternNode nextNode = selectedNodes.get(i);
                drawLine(canvas, node, nextNode);
                node = nextNode;
            }

            // 画最后一个指向用户所在点的线
            if (showTail) {
                // A temporary node at the finger position is the end point; drawLine picks the
                // line bitmap from the start node only, so this node's state does not matter.
                drawLine(canvas, node, new PatternNode((int) lastX, (int) lastY));
            }
            paint.setAlpha(alpha);
            lineAlpha = paint.getAlpha();
        }
    }

    /**
     * Fits the grid into a centred square: the longer side is trimmed to the shorter, and the
     * surplus is split evenly into leftX or topY. Example: 1080x1920 gives topY 420 and a 1080
     * square.
     */
    private void initLayout() {
        this.width = getWidth();
        this.height = getHeight();

        float leftX = 0;
        float topY = 0;
        if (width > height) {
            leftX = (width - height) / 2;
            width = height;
        } else {
            topY = (height - width) / 2;
            height = width;
        }

        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_original);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_click);
        errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_round_click);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line);
        lineErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line);

        float side = width;
        // 如果横向比竖向宽，以竖向为基准
        if (width > height) {
            side = height;
        }
        // Node bitmaps target one sixth of the square's side; a 1080 square gives size 180 and
        // radius 90.
        float size = side / 12 * 2;

        float radius = size / 2f;
        // 缩放图片
        if (normalBitmap.getWidth() > size) {
            float scale = size * 1f / normalBitmap.getWidth();
            normalBitmap = BitmapUtil.scaleBitmap(normalBitmap, scale);
            selectedBitmap = BitmapUtil.scaleBitmap(selectedBitmap, scale);
            errorBitmap = BitmapUtil.scaleBitmap(errorBitmap, scale);
            lineBitmap = BitmapUtil.scaleBitmap(lineBitmap, scale);
            lineErrorBitmap = BitmapUtil.scaleBitmap(lineErrorBitmap, scale);
            radius = normalBitmap.getWidth() / 2;
        }

        // Outer columns and rows sit 2.5 radii in from the square's edges, and the middle ones sit
        // on its centre lines. With leftX 0, topY 420 and radius 90 the columns are at x 225, 540,
        // 855 and the rows at y 645, 960, 1275.
        nodes[0][0] = new PatternNode(leftX + radius * 1.5f + radius, radius * 1.5f + topY + radius);
        nodes[0][1] = new PatternNode(leftX + width / 2, radius * 1.5f + topY + radius);
        nodes[0][2] = new PatternNode(leftX + width - radius * 1.5f - radius, radius * 1.5f + topY + radius);

        nodes[1][0] = new PatternNode(leftX + radius * 1.5f + radius, topY + height / 2);
        nodes[1][1] = new PatternNode(leftX + width / 2, topY + height / 2);
        nodes[1][2] = new PatternNode(leftX + width - radius * 1.5f - radius, topY + height / 2);

        nodes[2][0] = new PatternNode(leftX + radius * 1.5f + radius, topY + height - radius * 1.5f - radius);
        nodes[2][1] = new PatternNode(leftX + width / 2, topY + height - radius * 1.5f - radius);
        nodes[2][2] = new PatternNode(leftX + width - radius * 1.5f - radius, topY + height - radius * 1.5f - radius);
        // Indices run row-major from 0 to 8, so the top-right node is 2 and the centre is 4; these
        // are the numbers encodePath emits.
        int index = 0;
        for (PatternNode[] ns : nodes) {
            for (PatternNode n : ns) {
                n.index = index;
                index++;
            }
        }
        // Half the bitmap height centres bitmaps on nodes in drawNodes and is the base hit radius
        // in findNodeAt.
        offset = normalBitmap.getHeight() / 2;
        initialized = true;
    }

    /**
     * Draws the line bitmap horizontally from nodeA, stretched in x to the node distance and
     * centred vertically on nodeA, inside a canvas rotated about nodeA by getAngle. Rotating back
     * afterwards restores the canvas for later drawing. Example: nodes 315 px apart with a 30 px
     * wide bitmap give an x scale of 10.5. The error bitmap is used when nodeA is in the error
     * state.
     */
    private void drawLine(Canvas canvas, PatternNode nodeA, PatternNode nodeB) {

        float distance = (float) GeometryUtil.pointDistance(nodeA.posX, nodeA.posY, nodeB.posX, nodeB.posY);
        float degrees = getAngle(nodeA, nodeB);
        canvas.rotate(degrees, nodeA.posX, nodeA.posY);
        if (nodeA.state == PatternNode.STATE_ERROR) {
            matrix.setScale(distance / (float) lineErrorBitmap.getWidth(), 1);
            matrix.postTranslate(nodeA.posX, nodeA.posY - lineErrorBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(lineErrorBitmap, matrix, paint);
        } else {
            matrix.setScale(distance / (float) lineBitmap.getWidth(), 1);
            matrix.postTranslate(nodeA.posX, nodeA.posY - lineBitmap.getHeight() / 2.0f);
            canvas.drawBitmap(lineBitmap, matrix, paint);
        }
        canvas.rotate(-degrees, nodeA.posX, nodeA.posY);
    }

    /**
     * Returns the direction from nodeA to nodeB in degrees, clockwise from the positive x axis in
     * screen coordinates where y grows downward, which is the sense canvas.rotate uses.
     * Axis-aligned cases are handled directly; the rest use atan2 of the two legs, added to or
     * subtracted from a quadrant base. Example: B 100 px right and 100 px below A gives 45, B
     * straight above gives 270, and identical points give 0.
     */
    public float getAngle(PatternNode nodeA, PatternNode nodeB) {
        float x;
        float y;
        float k;
        float angle = 0;
        float xNext = nodeA.posX;
        float yNext = nodeA.posY;
        float xFirst = nodeB.posX;
        float yFirst = nodeB.posY;
        final float curjiaodu = 90f;
        if (xFirst == xNext) {
            if (yFirst > yNext) {
                angle = curjiaodu;
            } else if (yFirst < yNext) {
                angle = 270f;
            }
        } else if (yFirst == yNext) {
            if (xFirst > xNext) {
                angle = 0;
            } else if (xFirst < xNext) {
                angle = 180f;
            }
        } else {
            if (xFirst > xNext) {
                if (yFirst > yNext) {
                    x = Math.abs(yFirst - yNext);
                    y = Math.abs(xFirst - xNext);
                    // k is the angle in degrees from atan2 of the two legs.
                    k = (float) Math.toDegrees(Math.atan2(x, y));
                    angle = 0 + k;
                } else if (yFirst < yNext) {
                    x = Math.abs(yFirst - yNext);
                    y = Math.abs(xFirst - xNext);
                    k = (float) Math.toDegrees(Math.atan2(x, y));
                    angle = 360 - k;
                }
            } else if (xFirst < xNext) {
                if (yFirst > yNext) {
                    x = Math.abs(xFirst - xNext);
                    y = Math.abs(yFirst - yNext);
                    k = (float) Math.toDegrees(Math.atan2(x, y));
                    angle = curjiaodu + k;
                } else if (yFirst < yNext) {
                    x = Math.abs(xFirst - xNext);
                    y = Math.abs(yFirst - yNext);
                    k = (float) Math.toDegrees(Math.atan2(x, y));
                    angle = 270 - k;
                }
            }
        }
        return angle;
    }

    /**
     * Maps a node index to {row, column}; index 5 gives {1, 2}.
     */
    public int[] toGridPosition(int index) {
        int[] pos = new int[2];
        pos[0] = index / 3;
        pos[1] = index % 3;
        return pos;
    }

    /**
     * 根据坐标定位落在哪个点上
     */
    private PatternNode findNodeAt(float x, float y) {
        for (int i = 0; i < nodes.length; i++) {
            for (int j = 0; j < nodes[i].length; j++) {
                PatternNode node = nodes[i][j];
                // The hit radius is half the bitmap plus 10 dp, so touches slightly outside the
                // drawn circle still count. Nodes are checked row-major and the first hit wins;
                // null entries exist only before initLayout has run.
                if (null != node && GeometryUtil.isWithinRadius(node.posX, node.posY, offset + Util.dipToPixel(context, 10),
                        (int) x, (int) y)) {
                    return node;
                }
            }
        }
        return null;
    }

    // 将轨迹重置
    final synchronized void resetPath() {
        // Returns every selected node to normal and re-enables touch input, which onTouchEvent
        // disables after delivering a full path.
        for (PatternNode node : selectedNodes) {
            node.state = PatternNode.STATE_NORMAL;
        }
        selectedNodes.clear();
        enable();
    }

    /**
     * 检查某个点是否已经处理过了，如果处理过了，让轨迹自交
     * @param node
     * @return 0表示正常，1表示中间点，2表示自交
     */
    private synchronized int getNodeStatus(PatternNode node) {
        // Repeating the node just added, or any repeat while the path has two nodes or fewer,
        // gives 1, which onTouchEvent ignores. Revisiting an earlier node of a longer path gives
        // 2, which only draws the tail line. Neither case adds a node twice.
        if (selectedNodes.contains(node)) {
            if (selectedNodes.size() > 2 && selectedNodes.get(selectedNodes.size() - 1).index != node.index) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    // 添加一个点
    private synchronized void addNode(PatternNode node) {
        selectedNodes.add(node);
    }

    /**
     * 把轨迹保存为URI字符串
     */
    private synchronized String encodePath() {
        // Paths shorter than minLength encode as an empty string. Otherwise each index gets a
        // comma in front and the leading comma is removed afterwards: indices 0, 1, 2, 5 give
        // "0,1,2,5".
        if (selectedNodes.size() < minLength) {
            return "";
        }
        StringBuffer uriString = new StringBuffer();
        for (PatternNode node : selectedNodes) {
            uriString.append(",");
            uriString.append(node.index);
        }
        return uriString.deleteCharAt(0).toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, every event is ignored and false is returned, so the view stops
        // consuming touches until resetPath re-enables it.
        boolean handled = false;
        if (enabled) {
            showTail = false;
            float ex = event.getX();
            float ey = event.getY();
            PatternNode node = null;
            boolean up = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press cancels any pending delayed reset and clears the old path at
                    // once; tracking starts only if the press lands on a node.
                    if (resetTask != null) {
                        resetTask.cancel();
                        resetTask = null;
                    }
                    resetPath();
                    node = findNodeAt(ex, ey);
                    if (null != node) {
                        touching = true;
                    }
                    break;
                // up stops the node under the lifting finger from being added below.
                case MotionEvent.ACTION_UP:
                    node = findNodeAt(ex, ey);
                    touching = false;
                    up = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        node = findNodeAt(ex, ey);
                        if (node == null) {
                            showTail = true;
                            lastX = ex;
                            lastY = ey;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Only status 0 selects and appends the node; a status 1 event changes nothing.
            if (!up && touching && node != null) {
                int status = getNodeStatus(node);
                if (status == 2) {
                    showTail = true;
                    lastX = ex;
                    lastY = ey;
                    handled = true;
                } else if (status == 0) {
                    node.state = PatternNode.STATE_SELECTED;
                    addNode(node);
                    handled = true;
                }
            }

            // Outcome on release, by path length, with minLength 4: one node is dropped silently;
            // two or three nodes turn to error, reset after resetDelay and report "-1"; four or
            // more disable input and report the encoded path. With no listener, a full-length path
            // stays on screen and input stays enabled.
            if (up) {
                if (selectedNodes.size() == 1) {
                    resetPath();
                } else if (selectedNodes.size() < minLength && selectedNodes.size() > 0) {
                    markPathError();
                    resetAfterDelay();
                    if (null != listener) {
                        listener.onPasswordEntered("-1");
                    }
                } else if (null != listener && selectedNodes.size() >= minLength) {
                    disable();
                    listener.onPasswordEntered(encodePath());
                }
            }
            // Redraws after every event while enabled, so the path and the tail follow the finger.
            postInvalidate();
            handled = true;
        }
        return handled;
    }

    /**
     * Only changes node states; redrawing and resetting are left to the caller, as onTouchEvent
     * does with resetAfterDelay.
     */
    public synchronized void markPathError() {
        for (PatternNode pn : selectedNodes) {
            pn.state = PatternNode.STATE_ERROR;
        }
    }

    public void showErrorPath() {
        showErrorPath(resetDelay);
    }

    /**
     * Marks the current path as an error, then hands the given delay to scheduleReset.
     */
    public void showErrorPath(long delay) {
        synchronized (this) {
            for (PatternNode n : selectedNodes) {
                n.state = PatternNode.STATE_ERROR;
            }
        }
        scheduleReset(delay);
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void resetAfterDelay() {
        scheduleReset(resetDelay);
    }

    /**
     * A delay above 1 ms cancels any pending reset, raises the line alpha to 130 and schedules a
     * LocusRefreshTask on the timer after that many ms. A delay of 1 or less resets the path and
     * redraws at once, on the calling thread.
     */
    public void scheduleReset(long time) {
        if (time > 1) {
            if (resetTask != null) {
                resetTask.cancel();
            }
            lineAlpha = 130;
            postInvalidate();
            resetTask = new LocusRefreshTask(this);
            timer.schedule(resetTask, time);
        } else {
            resetPath();
            postInvalidate();
        }
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each finished path: the encoded node indices, or "-1" for a path of at least two
     * nodes but fewer than minLength.
     */
    public interface PasswordListener {
        /**
         * 密码输入完毕
         * @param password 密码字符串，点数不足时为 "-1"
         */
        void onPasswordEntered(String password);

    }

    /**
     * 九宫格中的点
     */
    public static class PatternNode {
        /**
         * State values that drawNodes checks to pick the node bitmap and drawLine checks to pick
         * the line bitmap.
         */
        public static int STATE_NORMAL = 0;
        public static int STATE_SELECTED = 1;
        public static int STATE_ERROR = 2;

        public PatternNode() {
        }

        public PatternNode(float x, float y) {
            posX = x;
            posY = y;
        }

        public int state = STATE_NORMAL;

        public float posX;
        public float posY;

        /**
         * Row-major grid position from 0 to 8, assigned in initLayout; nodes built for the tail
         * line keep 0.
         */
        public int index = 0;
    }

    /**
     * Reads the app lock password from the general config held by ConfigMgr.
     */
    private String getStoredPassword() {
        return ConfigMgr.getInstance().getGeneralConfig().mAppLockPassword;
    }

    public boolean isPasswordUnset() {
        return TextUtils.isEmpty(getStoredPassword());
    }

    /**
     * An empty or null input never matches, even when nothing is stored. Otherwise this is exact
     * string equality against the stored value, for example "0,1,2,5".
     */
    public boolean checkPassword(String password) {
        String storedPassword = getStoredPassword();
        return !TextUtils.isEmpty(password) && password.equals(storedPassword);
    }

    /**
     * Stores the given string through the general config as the value that checkPassword and
     * isPasswordUnset later read.
     */
    public void savePassword(String password) {
        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(password);
    }

    public int getMinLength() {
        return minLength;
    }

    /**
     * Read by encodePath and by the release check in onTouchEvent, so a change applies from the
     * next release on.
     */
    public void setMinLength(int length) {
        minLength = length;
    }
}
