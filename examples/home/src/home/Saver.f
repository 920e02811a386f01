package home;

import core.*;
import ddt.lang.*;

feature Saver {
  uses : Home;
  anchor : Lamp;
  priorityPrecedence(Saver, Lamp);
  updatable {
    int saved = 0;
  }
  press : when (!level.lessThan(limit)) do (Press p) {
    when (level.equalsTo(limit)) priorityPrecedence(Saver, Lamp); {
      saved++;
      log.append("Saver:limit ");
    } else {
      log.append("Saver ");
    }
  }
}
