package home;

import core.*;
import ddt.lang.*;

domain Home {
  dtenum Mode { OFF, DIM, BRIGHT }
  public static Mode mode = Mode.OFF;
  public static Level level = new Level(0);
  public static Dinteger limit = new Dinteger(2);
  event Press;
  throws java.io.IOException;
  resources {
    static StringBuffer log releaseBy { log.setLength(0); };
  }
}
