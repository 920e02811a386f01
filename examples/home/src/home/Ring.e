package home;

import core.*;

public event Ring {
}
