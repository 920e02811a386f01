package home;

import core.*;

public event Press {
  qualifier int button;

  public Press(int button) {
    this.button = button;
  }
}
