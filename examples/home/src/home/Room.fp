package home;

import core.*;
import ddt.lang.*;

feature package Room {
  features : Lamp, Dimmer, Saver, Guard;
  straightPrecedence(Dimmer, Saver);
}
