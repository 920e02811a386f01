package home;

import core.*;
import ddt.lang.*;

feature Dimmer {
  uses : Home;
  anchor : Lamp;
  priorityPrecedence(Dimmer, Lamp);
  updatable {
    int dims = 0;
  }
  press : when (level.largerThan(limit)) do (Press p) {
    straightPrecedence(Dimmer, Lamp);
    mode = Mode.DIM;
    dims++;
    log.append("Dimmer ");
    throw new java.io.IOException("too dim");
  }
}
