public class Hero extends SpriteMover {

    public int pose = 0; // 姿势序号，对应 GameConfig 中的尺寸与碰撞区域
    public boolean active;
    private Rect hitBox = new Rect(-1, -1, -1, -1);

    public Hero(int frameDelay, boolean saveBackground) {
        super(frameDelay, saveBackground);
    }

    /**
     * The pose's two POSE_SIZES values go to setSize, then posX is parked at -999.
     */
    public void setPose(int pose) {
        this.pose = pose;
        active = true;
        super.setSize(GameConfig.POSE_SIZES[pose][0], GameConfig.POSE_SIZES[pose][1]);
        posX = -999;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void stop() {
        width = 0;
        posX = -999;
        pose = 0;
        super.stop();
    }

    // 检测小人和一个障碍物的碰撞情况，返回碰撞区域的类型，无碰撞返回 -1
    public int findCollision(SpriteMover s, int playerMode) {
        // In player mode 1 (ducking) the player's box loses its top 9 pixels. It is 10 wide and ends
        // at posX+width.
        int py = playerMode == 1 ? 9 : 0;
        Rect rs = new Rect(s.posX + s.width - 10, s.posY + py, 10, s.height - py);

        for (int i = 0; i < GameConfig.HIT_ZONES[pose].length; i++) {
            // hitBox is reused for every zone so nothing is allocated per test.
            hitBox.setBounds(posX + GameConfig.HIT_ZONES[pose][i][0], posY + GameConfig.HIT_ZONES[pose][i][1],
                    GameConfig.HIT_ZONES[pose][i][2], GameConfig.HIT_ZONES[pose][i][3]);
            // A type-1 zone swaps the player's box for its bottom 15-pixel strip at full width.
            // Later zones in this loop keep that strip.
            if (GameConfig.HIT_ZONES[pose][i][4] == 1) {
                rs.setBounds(s.posX, s.posY + s.height - 15, s.width, 15);
            }

            // The first overlapping zone in table order decides the result.
            if (Rect.intersects(rs, hitBox)) {
                return GameConfig.HIT_ZONES[pose][i][4];
            }
        }
        return -1;
    }

}
