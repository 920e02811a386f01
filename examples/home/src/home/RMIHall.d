package home;

import core.*;

domain RMIHall {
  int visitors = 0;
  event Ring;
}
