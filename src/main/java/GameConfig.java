/**
 * Holds the game's tuning values and lookup tables as public statics: timing, jump sizes, screen
 * and tile size, sprite-sheet source points, pose sizes and hit zones, score thresholds, map
 * resource paths and text pages. Nothing here computes anything. Other classes read the tables by
 * index; for example, Hero.setPose reads POSE_SIZES and Hero.findCollision reads HIT_ZONES, so the
 * row order is part of the contract. Most fields are not final, so any class can reassign them at
 * run time.
 */
public class GameConfig {
    // 系统设定
    public static int frameDelay = 60;
    public static int START_LIFE = 5;

    // 游戏文字与界面
    public static int smallJumpHeight = 30;
    public static int smallJumpLength = 70;
    public static int bigJumpHeight = 50;
    public static int bigJumpLength = 90;
    public static int screenWidth = 176;
    public static int SCREEN_HEIGHT = 176;
    public static int tileWidth = 42;
    public static int tileHeight = 44;

    /**
     * Innermost pairs are source x, y in the sheet. The steps follow tileWidth and tileHeight: 42
     * across, 412 to 456 down.
     */
    public static int[][][] frameCoords = {{{0, 412}, {0, 412}, {0, 412}, {42, 412}, {42, 412}, {42, 412}},
        {{84, 412}, {84, 412}, {84, 412}, {126, 412}, {126, 412}, {126, 412}},
        {{0, 456}},
        {
            {0, 456}, {0, 456}, {0, 456}, {0, 456}, {42, 456}, {42, 456}, {42, 456}, {42, 456},
            {42, 456}, {42, 456}, {42, 456}, {42, 456}, {42, 456}, {42, 456}, {42, 456}, {84, 456}
        },
        {{13, 369}, {13, 369}},
        {{126, 456}, {126, 456}, {0, 456}},
        {{0, 412}, {0, 412}, {0, 412}, {42, 412}, {42, 412}, {42, 412}},
    };

    public static int groundY = 163;

    public static String INFO_TEXT = "";

    /**
     * Each row holds four values, and the second and third rows have zero width.
     */
    public static final int[][] midLayerBounds = { // 界面上的区域 x, y, w, h
        {88, 27, 65, 550},
        {176, 47, 0, 26},
        {56, 32, 0, 545},
    };

    /**
     * Indexed by Hero.pose. Each row here needs a matching group at the same index in
     * HIT_ZONES, and both tables hold nine.
     */
    public static int[][] POSE_SIZES = { // 各姿势的 w, h
        {48, 24},
        {78, 24},
        {105, 26},
        {21, 15},
        {30, 16},
        {14, 12},
        {17, 34},
        {20, 31},
        {69, 44},
    };
    /**
     * Each zone is offset from the hero's posX and posY and sized by its third and fourth values.
     * findCollision tests zones in row order and returns the fifth value of the first one that
     * overlaps, so earlier rows win. For pose 1 at posX 100, posY 50, the first zone is the box
     * (109, 53, 1, 8). A negative y offset reaches above the hero: the 250-tall type-4 zones start
     * 200 above posY.
     */
    public static int[][][] HIT_ZONES = { // 碰撞区域 x, y, w, h, 类型
        {
            {0, 3, 1, 24, 0}, {0, -1, 48, 24, 1}
        },
        {
            {9, 3, 1, 8, 0}, {5, 11, 1, 13, 0}, {9, -1, 78, 24, 1}
        },
        {
            {0, 3, 1, 26, 0}, {0, -1, 105, 26, 1}
        },
        {
            {3, 3, 34, 12, 0}
        },
        {
            {3, 0, 40, 16, 0}
        },
        {
            {0, 0, 24, 12, 2}
        },
        {
            {0, 0, 47, 34, 3},
            {18, -200, 47, 250, 4}
        },

        {
            {18, -200, 20, 250, 4}
        },
        {
            {0, 3, 1, 1, 0},
            {1, -1, 69, 5, 1}
        },};

    /**
     * Thirteen thresholds in rising order; a score of 2000 has passed 800 and 1800 but not 3000.
     */
    public static final int[] scoreLevels = { // 每级所需的分数
        800, 1800, 3000, 4500, 6500, 8500, 11000, 14500, 17000, 20000, 23000, 26000, 30000
    };
    /**
     * Nine groups, as many as POSE_SIZES has rows. The fifth group repeats each of its two points
     * three times, the same six-step pattern as the first row of frameCoords.
     */
    public static int[][][] spriteFrames = {
        {{83, 1}},
        {{1, 1}},
        {{0, 250}},
        {{105, 252}},
        {
            {14, 352}, {14, 352}, {14, 352}, {44, 352}, {44, 352}, {44, 352}
        },
        {{14, 340}},
        {{56, 368}},
        {{86, 370}},
        {{24, 577}},

    };

    /**
     * Each path starts and ends with a slash, so adding a stage file name gives an absolute
     * resource path such as /map1/0.txt.
     */
    public static String map1Path = "/map1/";
    public static String map2Path = "/map2/";
    public static String map3Path = "/map3/";
    public static String[] stage1Files = {
        "0.txt", "1.txt", "2.txt", "3.txt", "4.txt", "5.txt", "6.txt", "7.txt"
    };
    public static String[] stage2Files = {
        "0.txt", "1.txt", "2.txt", "3.txt", "4.txt", "5.txt", "6.txt", "7.txt"
    };
    public static String[] stage3Files = {
        "0.txt", "1.txt", "2.txt", "3.txt", "4.txt", "5.txt", "6.txt", "7.txt"
    };

    public static String helpLines[] = { // 游戏的帮助信息
        "-====帮助====-", "   ",
        "+++游戏简介+++", "乖乖鼠想到大城", "市里开开眼界。", "于是借了辆旧摩",
        "托车，整装向城", "市出发。由于乖", "乖鼠不熟悉路线",
        "走上了一条正在", "建设的公路上，", "路上障碍物非常",
        "多，乖乖鼠能否", "到达城市就需要", "你的帮助啦！",
        "      ", "+++游戏规则+++",
        "乖乖鼠利用下蹲", "和两种跳跃方法",
        "躲避前进过程中", "遇到的障碍物，",
        "路途中还可以吃", "到果子加分。", "      ",
        "+++操作方法+++", "---小跳---", "数字键2", "摇杆上",
        "---大跳---", "数字键5", "OK键", "---蹲下---",
        "数字键8", "摇杆下", "      ",
        "+++关于+++", "示例游戏发行", "工作室甲",
        "中国大陆地区独", "家发行", "www.publisher.example",
        "客服电话：", "000-00000000", "客服e-mail:", "support@",
        "publisher.example", "      ",
        "+++内容提供+++", "示例游戏开发", "工作室乙", "www.developer.example",
        "游戏版本:1.0",};
    /**
     * Holds the same ten entries as the control section of helpLines.
     */
    public static final String controlLines[] = { // 操作说明
        "+++操作方法+++", "---小跳---", "数字键2", "摇杆上",
        "---大跳---", "数字键5", "OK键", "---蹲下---",
        "数字键8", "摇杆下",};
    /**
     * Empty strings separate the sections.
     */
    public static final String creditLines[] = { // 游戏制作
        "-=游戏制作=-", "", "=策划=", "Ash", "Birch", "",
        "=程序=", "Cedar", "Dune", "", "=美术=", "Elm", "Fern", "",
        "=音乐=", "Grove", "", "=关卡=", "ash", "", "=移植=", "Hazel", "",
        "2004 EXAMPLE",};
}
