import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Hero.findCollision: the enemy's zones against the player's front box or feet strip. */
public class HeroTest {
    private final SpriteMover player = new SpriteMover(60, 42, 44, false);

    private Hero enemy(int pose, int x, int y) {
        Hero e = new Hero(60, false);
        e.setPose(pose);
        e.posX = x;
        e.posY = y;
        return e;
    }

    @Test
    public void firstZoneInTableOrderWins() {
        player.posX = 0;
        player.posY = 119;
        // the block's kill line and its top both overlap: the kill line comes first
        assertEquals(0, enemy(0, 35, 139).findCollision(player, 0));
    }

    @Test
    public void typeOneZoneTestsTheFeetStrip() {
        player.posX = 0;
        player.posY = 95;
        assertEquals(1, enemy(0, 10, 139).findCollision(player, 0));
        // one pixel higher the feet strip clears the top
        player.posY = 94;
        assertEquals(-1, enemy(0, 10, 139).findCollision(player, 0));
    }

    @Test
    public void duckingDropsTheTopOfTheBox() {
        player.posX = 0;
        player.posY = 119;
        assertEquals(0, enemy(8, 35, 119).findCollision(player, 0));
        assertEquals(-1, enemy(8, 35, 119).findCollision(player, 1));
    }
}
